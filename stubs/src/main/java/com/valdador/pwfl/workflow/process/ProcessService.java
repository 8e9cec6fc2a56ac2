package com.valdador.pwfl.workflow.process;

/** Stand-in for the host platform: reads processes. */
public interface ProcessService {
    /** The process, or null for an unknown id (the association names to fetch need nothing here). */
    Process getProcess(String processId, String... fetch);
}
