package com.valdador.pwfl.workflow.process;

/** Stand-in for the host platform: states of a process; only RUNNING is open. */
public enum ProcessState {
    RUNNING,
    COMPLETED;

    public static boolean isOpen(ProcessState state) {
        return state == RUNNING;
    }
}
