package com.valdador.upgrader.change.task;

/** Stand-in for the host platform (upgrader): one upgrade step of a plug-in (no-arg constructor). */
public interface Task {
    void run() throws Exception;

    void rollback() throws Exception;
}
