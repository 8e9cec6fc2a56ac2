package com.valdador.pwfl.search.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.type.Type;

/**
 * Stand-in for the host platform: a native query, the result columns to return (scalars) and
 * filters that are AND-ed to it.
 */
public class SQLBuilder {
    private static final Pattern WHERE = Pattern.compile("(?is).*\\bwhere\\b.*");

    private String query;
    private final Map<String, Type> scalars = new LinkedHashMap<>();
    private final List<SQLFilter> filters = new ArrayList<>();

    public void setQuery(String query) {
        this.query = query;
    }

    public void addScalar(String column, Type type) {
        scalars.put(column, type);
    }

    /** Result columns and their types; empty means every column as the database returns it. */
    public Map<String, Type> getScalars() {
        return Collections.unmodifiableMap(scalars);
    }

    public void addFilter(SQLFilter filter) {
        filters.add(filter);
    }

    /** The query with its filters, ? placeholders for the values appended to parameters. */
    public String toSql(List<Object> parameters) {
        StringBuilder sql = new StringBuilder(query);
        boolean where = WHERE.matcher(query).matches();
        for (SQLFilter filter : filters) {
            sql.append(where ? " and " : " where ").append(filter.toSql(parameters));
            where = true;
        }
        return sql.toString();
    }
}
