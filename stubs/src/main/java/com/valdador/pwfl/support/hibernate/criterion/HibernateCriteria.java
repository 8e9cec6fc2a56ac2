package com.valdador.pwfl.support.hibernate.criterion;

import org.hibernate.criterion.DetachedCriteria;

/** Stand-in for the host platform: a query on one entity class, kept as Hibernate DetachedCriteria. */
public class HibernateCriteria<T> {
    private final DetachedCriteria criteria;

    private HibernateCriteria(Class<T> entityClass) {
        this.criteria = DetachedCriteria.forClass(entityClass);
    }

    public static <T> HibernateCriteria<T> forClass(Class<T> entityClass) {
        return new HibernateCriteria<>(entityClass);
    }

    public HibernateCriteria<T> add(Criterion criterion) {
        criteria.add(criterion.toHibernate());
        return this;
    }

    public HibernateCriteria<T> addOrder(Order order) {
        criteria.addOrder(order.toHibernate());
        return this;
    }

    public DetachedCriteria getDetachedCriteria() {
        return criteria;
    }
}
