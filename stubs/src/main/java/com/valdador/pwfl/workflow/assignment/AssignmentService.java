package com.valdador.pwfl.workflow.assignment;

/** Stand-in for the host platform: assigns activities to users. */
public interface AssignmentService {
    /** Makes the user the assignee of the open activity (the activity is then RUNNING). */
    void assignActivityToUser(String processId, String activityId, String userLogin) throws Exception;
}
