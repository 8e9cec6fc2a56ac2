package com.valdador.pwfl.search.sql;

import java.util.List;
import java.util.Map;

/** Stand-in for the host platform: runs native queries built with SQLBuilder. */
public interface SQLFinder {
    /** One map per row, keyed by the scalar names (or the column names when no scalar is given). */
    List<Map<String, Object>> find(SQLBuilder builder);
}
