package com.valdador.pwfl.workflow.activity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stand-in for the host platform: an activity (task) of a process, kept in the host table
 * activities (id, processid, activitydefinitionid, state, ...), which the plug-in's native SQL reads.
 */
@Entity
@Table(name = "activities")
public class Activity {
    @Id
    @Column(name = "id")
    private String activityId;

    @Column(name = "processid")
    private String processId;

    @Column(name = "activitydefinitionid")
    private String activityDefinitionId;

    @Column(name = "name")
    private String name;

    @Column(name = "state")
    private Long state;

    @Column(name = "assignee")
    private String assignee;

    @Column(name = "action_taken")
    private String actionTaken;

    @Column(name = "accepted_by")
    private String acceptedBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "finished_at")
    private Date finishedAt;

    protected Activity() {
    }

    public Activity(String activityId, String processId, String activityDefinitionId, String name) {
        this.activityId = activityId;
        this.processId = processId;
        this.activityDefinitionId = activityDefinitionId;
        this.name = name;
        this.state = ActivityState.NOT_STARTED.getCode();
        this.createdAt = new Date();
    }

    public String getActivityId() {
        return activityId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getActivityDefinitionId() {
        return activityDefinitionId;
    }

    public String getName() {
        return name;
    }

    public ActivityState getState() {
        return ActivityState.fromCode(state);
    }

    public void setState(ActivityState state) {
        this.state = state.getCode();
    }

    public boolean isOpen() {
        return getState().isOpen();
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public String getAcceptedBy() {
        return acceptedBy;
    }

    public Date getFinishedAt() {
        return finishedAt;
    }

    /** Closes the activity with the action taken and the user who took it. */
    public void finish(String action, String user) {
        this.state = ActivityState.COMPLETED.getCode();
        this.actionTaken = action;
        this.acceptedBy = user;
        this.finishedAt = new Date();
    }
}
