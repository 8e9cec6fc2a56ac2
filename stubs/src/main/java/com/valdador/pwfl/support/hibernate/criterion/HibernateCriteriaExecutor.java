package com.valdador.pwfl.support.hibernate.criterion;

import java.util.List;

/** Stand-in for the host platform: runs HibernateCriteria on any mapped entity, host ones included. */
public interface HibernateCriteriaExecutor {
    <T> List<T> findByCriteria(HibernateCriteria<T> criteria);
}
