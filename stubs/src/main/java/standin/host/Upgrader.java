package standin.host;

import java.sql.Connection;
import java.util.List;

import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;

import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

/**
 * Part of the stand-in for the host platform: the upgrader. It runs every upgrader Task class of
 * the plug-in (found in com.valdador.plusocr, in class-name order), each made with its no-arg
 * constructor and run inside a ChangeContext on its own connection to the host database, which is
 * committed when the task succeeds and rolled back when it fails.
 */
@Component
public class Upgrader {
    private final Database database;

    public Upgrader(Database database) {
        this.database = database;
    }

    /** The task classes, in the order they run. */
    public List<Class<?>> tasks() {
        return HostConfig.pluginClasses(new AssignableTypeFilter(Task.class));
    }

    /** Runs every task; returns one line per task (ok, or the failure) and a total. */
    public String runAll() {
        StringBuilder summary = new StringBuilder();
        int failed = 0;
        List<Class<?>> tasks = tasks();
        for (Class<?> taskClass : tasks) {
            summary.append(taskClass.getName()).append(": ");
            try (Connection connection = database.dataSource().getConnection()) {
                connection.setAutoCommit(false);
                try {
                    Task task = (Task) taskClass.getDeclaredConstructor().newInstance();
                    ChangeContext.run(connection, () -> {
                        task.run();
                        return null;
                    });
                    connection.commit();
                    summary.append("ok\n");
                } catch (Exception | LinkageError e) {
                    connection.rollback();
                    failed++;
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    summary.append("FAILED: ").append(cause).append('\n');
                }
            } catch (java.sql.SQLException e) {
                failed++;
                summary.append("FAILED: ").append(e).append('\n');
            }
        }
        return summary.append(tasks.size()).append(" upgrader task(s) run, ").append(failed).append(" failed").toString();
    }
}
