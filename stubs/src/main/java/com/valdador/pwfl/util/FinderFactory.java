package com.valdador.pwfl.util;

import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.workflow.activity.ActivityFinder;

/**
 * Stand-in for the host platform: static access to the host finders, the beans of the host's
 * Spring context (see ServiceFactory).
 */
public final class FinderFactory {
    private FinderFactory() {
    }

    public static ActivityFinder getActivityFinder() {
        return ServiceFactory.bean(ActivityFinder.class);
    }

    public static SQLFinder getSQLFinder() {
        return ServiceFactory.bean(SQLFinder.class);
    }
}
