package com.valdador.upgrader.change;

import java.sql.Connection;
import java.util.concurrent.Callable;

/**
 * Stand-in for the host platform (upgrader): what an upgrader task runs in. The stand-in host's
 * standin.host.Upgrader runs each task inside one, on a connection to the host database.
 */
public final class ChangeContext {
    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

    private ChangeContext() {
    }

    /** The connection of the running change; the host owns it (commits and closes it). */
    public static Connection connection() {
        Connection connection = CONNECTION.get();
        if (connection == null) {
            throw new IllegalStateException("no upgrader change is running");
        }
        return connection;
    }

    /** Runs the work with the connection as the change's connection. */
    public static <T> T run(Connection connection, Callable<T> work) throws Exception {
        Connection previous = CONNECTION.get();
        CONNECTION.set(connection);
        try {
            return work.call();
        } finally {
            if (previous == null) {
                CONNECTION.remove();
            } else {
                CONNECTION.set(previous);
            }
        }
    }
}
