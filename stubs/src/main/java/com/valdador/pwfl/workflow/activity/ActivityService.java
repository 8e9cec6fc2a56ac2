package com.valdador.pwfl.workflow.activity;

import java.util.Map;

import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

/** Stand-in for the host platform: works on activities. */
public interface ActivityService {
    /** Closes the open activity with the action named in the definition, and moves the process on. */
    void acceptActivity(AcceptationDefinition acceptation) throws Exception;

    /** The process variables as the activity sees them: variable id to value. */
    Map<String, Object> getActivityContext(String processId, String activityId);
}
