package com.valdador.pwfl.support.hibernate.criterion;

/** Stand-in for the host platform: conditions of which one must hold. */
public class Disjunction implements Criterion {
    private final org.hibernate.criterion.Disjunction junction = org.hibernate.criterion.Restrictions.disjunction();

    public Disjunction add(Criterion criterion) {
        junction.add(criterion.toHibernate());
        return this;
    }

    @Override
    public org.hibernate.criterion.Criterion toHibernate() {
        return junction;
    }
}
