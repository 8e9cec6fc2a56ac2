package com.valdador.pwfl.support.hibernate.criterion;

/** Stand-in for the host platform: conditions that must all hold. */
public class Conjunction implements Criterion {
    private final org.hibernate.criterion.Conjunction junction = org.hibernate.criterion.Restrictions.conjunction();

    public Conjunction add(Criterion criterion) {
        junction.add(criterion.toHibernate());
        return this;
    }

    @Override
    public org.hibernate.criterion.Criterion toHibernate() {
        return junction;
    }
}
