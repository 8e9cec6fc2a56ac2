package standin.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.type.Type;
import org.springframework.stereotype.Component;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.support.HibernateEditableDao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteriaExecutor;

/**
 * Part of the stand-in for the host platform: HibernateCriteriaExecutor (Hibernate criteria on any
 * mapped entity) and SQLFinder (SQLBuilder's native query and filters over JDBC, values bound).
 */
@Component
public class Queries implements HibernateCriteriaExecutor, SQLFinder {
    private final Database database;

    public Queries(Database database) {
        this.database = database;
    }

    @Override
    public <T> List<T> findByCriteria(HibernateCriteria<T> criteria) {
        return database.inSession(session -> HibernateEditableDao.list(session, criteria, 0));
    }

    @Override
    public List<Map<String, Object>> find(SQLBuilder builder) {
        List<Object> parameters = new ArrayList<>();
        String sql = builder.toSql(parameters);
        List<Map<String, Object>> rows = database.jdbc().queryForList(sql, parameters.toArray());
        if (builder.getScalars().isEmpty()) {
            return rows;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, Type> scalar : builder.getScalars().entrySet()) {
                values.put(scalar.getKey(), as(scalar.getValue(), row.get(scalar.getKey())));
            }
            result.add(values);
        }
        return result;
    }

    /** A column value as the scalar's Hibernate type returns it. */
    private static Object as(Type type, Object value) {
        Class<?> kind = type.getReturnedClass();
        if (value == null || kind.isInstance(value)) {
            return value;
        }
        if (kind == String.class) {
            return value.toString();
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (kind == Long.class) {
                return number.longValue();
            }
            if (kind == Integer.class) {
                return number.intValue();
            }
            if (kind == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }
}
