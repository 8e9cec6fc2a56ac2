package com.valdador.pwfl.support;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;

import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;

import standin.host.Database;

/**
 * Stand-in for the host platform: EditableDao over the host's Hibernate session factory. The
 * entity class is the first type argument the subclass gives. Each call joins the running
 * transaction or runs in its own.
 */
public class HibernateEditableDao<T, K> implements EditableDao<T, K> {
    private final Class<T> entityClass;
    private Database database;

    @SuppressWarnings("unchecked")
    protected HibernateEditableDao() {
        Class<?> type = getClass();
        while (type != null) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == HibernateEditableDao.class) {
                entityClass = (Class<T>) ((ParameterizedType) superType).getActualTypeArguments()[0];
                return;
            }
            type = type.getSuperclass();
        }
        throw new IllegalStateException(getClass() + " does not name its entity class");
    }

    @Autowired
    public void setDatabase(Database database) {
        this.database = database;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K save(T entity) {
        return database.inSession(session -> (K) session.save(entity));
    }

    @Override
    public void update(T entity) {
        database.inSession(session -> session.contains(entity) ? entity : session.merge(entity));
    }

    @Override
    public void delete(T entity) {
        database.inSession(session -> {
            session.delete(session.contains(entity) ? entity : session.merge(entity));
            return null;
        });
    }

    @Override
    public T get(K id) {
        return database.inSession(session -> session.get(entityClass, (Serializable) id));
    }

    @Override
    public List<T> getAll() {
        return database.inSession(session -> session.createQuery("from " + entityClass.getName(), entityClass).list());
    }

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    public List<T> findByProperty(String property, Object value, int firstResult, int maxResults) {
        return database.inSession(session -> {
            Criteria criteria = session.createCriteria(entityClass)
                    .add(org.hibernate.criterion.Restrictions.eq(property, value))
                    .setFirstResult(firstResult)
                    .setMaxResults(maxResults);
            return (List<T>) criteria.list();
        });
    }

    @Override
    public List<T> findByCriteria(HibernateCriteria<T> criteria) {
        return database.inSession(session -> list(session, criteria, 0));
    }

    @Override
    public T findOne(HibernateCriteria<T> criteria) {
        List<T> found = database.inSession(session -> list(session, criteria, 1));
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public static <E> List<E> list(Session session, HibernateCriteria<E> criteria, int maxResults) {
        Criteria executable = criteria.getDetachedCriteria().getExecutableCriteria(session);
        if (maxResults > 0) {
            executable.setMaxResults(maxResults);
        }
        return (List<E>) executable.list();
    }
}
