package standin.host;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

/** Part of the stand-in for the host platform: runs one SQL statement on the host database. */
@Component
public class Sql {
    private final Database database;

    public Sql(Database database) {
        this.database = database;
    }

    /** A query's rows (a header, one line per row, columns separated by " | "), or the update count. */
    public String run(String statement) throws SQLException {
        try (Connection connection = database.dataSource().getConnection();
             Statement sql = connection.createStatement()) {
            if (!sql.execute(statement)) {
                return sql.getUpdateCount() + " row(s) changed";
            }
            try (ResultSet rows = sql.getResultSet()) {
                ResultSetMetaData columns = rows.getMetaData();
                StringBuilder text = new StringBuilder();
                for (int i = 1; i <= columns.getColumnCount(); i++) {
                    text.append(i > 1 ? " | " : "").append(columns.getColumnLabel(i).toLowerCase());
                }
                int count = 0;
                while (rows.next()) {
                    text.append('\n');
                    for (int i = 1; i <= columns.getColumnCount(); i++) {
                        text.append(i > 1 ? " | " : "").append(rows.getString(i));
                    }
                    count++;
                }
                return text.append("\n(").append(count).append(" row(s))").toString();
            }
        }
    }
}
