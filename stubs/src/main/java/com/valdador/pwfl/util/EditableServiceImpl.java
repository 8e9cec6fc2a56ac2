package com.valdador.pwfl.util;

import com.valdador.pwfl.support.EditableDao;

/** Stand-in for the host platform: a service over one EditableDao, which the subclass sets. */
public class EditableServiceImpl<T, K, D extends EditableDao<T, K>> {
    protected D dao;

    public K save(T entity) {
        return dao.save(entity);
    }

    public void update(T entity) {
        dao.update(entity);
    }
}
