package com.valdador.pwfl.util;

import com.valdador.pwfl.search.sql.SQLFinder;

/**
 * Stand-in for the host platform: static access to the host finders, the beans of the host's
 * Spring context (see ServiceFactory).
 */
public final class FinderFactory {
    private FinderFactory() {
    }

    public static SQLFinder getSQLFinder() {
        return ServiceFactory.bean(SQLFinder.class);
    }
}
