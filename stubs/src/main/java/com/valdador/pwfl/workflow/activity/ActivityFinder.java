package com.valdador.pwfl.workflow.activity;

import java.util.List;

/** Stand-in for the host platform: finds activities. */
public interface ActivityFinder {
    /** Activities of the given activity definition in processes of the given definition, in one of the states. */
    List<Activity> findActivities(String processDefinitionId, String activityDefinitionId, List<ActivityState> states);

    /** Every activity of the process, oldest first (the association names to fetch need nothing here). */
    List<Activity> findByProcessId(String processId, String... fetch);

    /** The open activities of the process, oldest first. */
    List<Activity> findOpenedActivities(String processId);
}
