package com.valdador.pwfl.support.hibernate.criterion;

/** Stand-in for the host platform: a condition of HibernateCriteria, handed on to Hibernate's criteria. */
public interface Criterion {
    org.hibernate.criterion.Criterion toHibernate();
}
