package com.valdador.pwfl.search.sql;

import java.util.ArrayList;
import java.util.List;

import com.valdador.pwfl.search.LogicOperator;

/** Stand-in for the host platform: filters joined by AND or OR, in parentheses. */
public class GroupSQLFilter implements SQLFilter {
    private final LogicOperator operator;
    private final List<SQLFilter> filters = new ArrayList<>();

    public GroupSQLFilter(LogicOperator operator) {
        this.operator = operator;
    }

    public void addFilter(SQLFilter filter) {
        filters.add(filter);
    }

    @Override
    public String toSql(List<Object> parameters) {
        if (filters.isEmpty()) {
            return "1 = 1";
        }
        String joiner = " " + operator.name().toLowerCase() + " ";
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < filters.size(); i++) {
            if (i > 0) {
                sql.append(joiner);
            }
            sql.append(filters.get(i).toSql(parameters));
        }
        return sql.append(")").toString();
    }
}
