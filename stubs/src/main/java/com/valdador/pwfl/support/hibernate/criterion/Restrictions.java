package com.valdador.pwfl.support.hibernate.criterion;

import java.util.Collection;

/** Stand-in for the host platform: makes the conditions of HibernateCriteria (entity property names). */
public final class Restrictions {
    private Restrictions() {
    }

    public static Criterion eq(String property, Object value) {
        return () -> value == null
                ? org.hibernate.criterion.Restrictions.isNull(property)
                : org.hibernate.criterion.Restrictions.eq(property, value);
    }

    public static Criterion ne(String property, Object value) {
        return () -> value == null
                ? org.hibernate.criterion.Restrictions.isNotNull(property)
                : org.hibernate.criterion.Restrictions.ne(property, value);
    }

    public static Criterion lt(String property, Object value) {
        return () -> org.hibernate.criterion.Restrictions.lt(property, value);
    }

    public static Criterion in(String property, Collection<?> values) {
        return () -> values.isEmpty()
                ? org.hibernate.criterion.Restrictions.sqlRestriction("1 = 0")
                : org.hibernate.criterion.Restrictions.in(property, values);
    }

    public static Conjunction conjunction() {
        return new Conjunction();
    }

    public static Disjunction disjunction() {
        return new Disjunction();
    }
}
