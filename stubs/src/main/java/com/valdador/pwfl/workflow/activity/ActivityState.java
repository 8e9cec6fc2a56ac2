package com.valdador.pwfl.workflow.activity;

/**
 * Stand-in for the host platform: states of an activity, with the codes kept in activities.state.
 * NOT_STARTED (1000001) and RUNNING (1000003) are the open states.
 */
public enum ActivityState {
    NOT_STARTED(1000001L),
    RUNNING(1000003L),
    COMPLETED(1000005L);

    private final long code;

    ActivityState(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }

    public boolean isOpen() {
        return this == NOT_STARTED || this == RUNNING;
    }

    public static ActivityState fromCode(long code) {
        for (ActivityState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        throw new IllegalArgumentException("no activity state " + code);
    }
}
