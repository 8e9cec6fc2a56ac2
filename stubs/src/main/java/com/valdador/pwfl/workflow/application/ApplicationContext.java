package com.valdador.pwfl.workflow.application;

/** Stand-in for the host platform: the process and activity an application runs in. */
public class ApplicationContext {
    private final String processId;
    private final String activityId;

    public ApplicationContext(String processId, String activityId) {
        this.processId = processId;
        this.activityId = activityId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getActivityId() {
        return activityId;
    }
}
