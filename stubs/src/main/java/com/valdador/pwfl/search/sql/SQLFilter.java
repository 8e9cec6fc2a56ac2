package com.valdador.pwfl.search.sql;

import java.util.List;

/** Stand-in for the host platform: one condition of a native query built by SQLBuilder. */
public interface SQLFilter {
    /** The condition as SQL with ? placeholders; its values are appended to parameters in order. */
    String toSql(List<Object> parameters);
}
