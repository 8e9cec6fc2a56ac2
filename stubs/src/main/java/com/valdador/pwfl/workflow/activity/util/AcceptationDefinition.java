package com.valdador.pwfl.workflow.activity.util;

/** Stand-in for the host platform: what accepting an activity needs (who accepts it, with which action). */
public class AcceptationDefinition {
    private final String processId;
    private final String activityId;
    private final String userLogin;
    private final String actionName;
    private boolean ignoreOwnerShip;

    public AcceptationDefinition(String processId, String activityId, String userLogin, String actionName) {
        this.processId = processId;
        this.activityId = activityId;
        this.userLogin = userLogin;
        this.actionName = actionName;
    }

    public String getProcessId() {
        return processId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public String getActionName() {
        return actionName;
    }

    /** When true, the user need not be the activity's assignee. */
    public boolean isIgnoreOwnerShip() {
        return ignoreOwnerShip;
    }

    public void setIgnoreOwnerShip(boolean ignoreOwnerShip) {
        this.ignoreOwnerShip = ignoreOwnerShip;
    }
}
