package com.valdador.pwfl.search.sql;

import java.util.List;
import java.util.regex.Pattern;

import com.valdador.pwfl.search.FilterOperator;

/** Stand-in for the host platform: "column operator value", the value bound as a parameter. */
public class SimpleSQLFilter implements SQLFilter {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    private final String column;
    private final Object value;
    private final FilterOperator operator;

    public SimpleSQLFilter(String column, Object value, FilterOperator operator) {
        if (!COLUMN.matcher(column).matches()) {
            throw new IllegalArgumentException("not a column name: " + column);
        }
        this.column = column;
        this.value = value;
        this.operator = operator;
    }

    @Override
    public String toSql(List<Object> parameters) {
        String op = operator.name().toUpperCase();
        if (value == null) {
            if (op.equals("EQ")) {
                return column + " is null";
            }
            if (op.equals("NE") || op.equals("NEQ")) {
                return column + " is not null";
            }
        }
        parameters.add(value);
        return column + " " + sqlOperator(op) + " ?";
    }

    private static String sqlOperator(String op) {
        switch (op) {
            case "EQ":
                return "=";
            case "NE":
            case "NEQ":
                return "<>";
            case "LT":
                return "<";
            case "LE":
            case "LTE":
                return "<=";
            case "GT":
                return ">";
            case "GE":
            case "GTE":
                return ">=";
            case "LIKE":
                return "like";
            default:
                throw new IllegalArgumentException("filter operator not supported: " + op);
        }
    }
}
