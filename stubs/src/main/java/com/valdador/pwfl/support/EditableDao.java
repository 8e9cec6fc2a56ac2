package com.valdador.pwfl.support;

import java.util.List;

import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;

/** Stand-in for the host platform: the data access object of one entity class. */
public interface EditableDao<T, K> {
    K save(T entity);

    void update(T entity);

    void delete(T entity);

    /** The entity with this id, or null. */
    T get(K id);

    List<T> getAll();

    /** Entities whose property equals the value (an entity value compares by id), paged. */
    List<T> findByProperty(String property, Object value, int firstResult, int maxResults);

    List<T> findByCriteria(HibernateCriteria<T> criteria);

    /** The first entity the criteria find (in their order), or null. */
    T findOne(HibernateCriteria<T> criteria);
}
