/*
 * Runs on the connection from ChangeContext. run checks through JDBC metadata that both old
 * columns exist, then reads every row. Each row with at least one date goes to
 * migrateDataToNewColumns, which writes only the non-null values. readLocalDate absorbs driver
 * differences by trying typed, Date, serialized and text reads in turn.
 */
package com.valdador.plusocr.upgrader_tasks;

import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the created_at and processed_at values of pm_ocr_valdador_ocr_data into the date-typed
 * *_date columns, one row at a time. The old columns are left as they are.
 */
public class ConvertLocalDatesToDates implements Task {

    private final static Logger log = LoggerFactory.getLogger(ConvertLocalDatesToDates.class);

    private final static String TABLE_NAME = "pm_ocr_valdador_ocr_data";

    private static final String OLD_CREATED_AT_COLUMN = "created_at";
    private static final String OLD_PROCESSED_AT_COLUMN = "processed_at";
    private static final String NEW_CREATED_AT_COLUMN = "created_at_date";
    private static final String NEW_PROCESSED_AT_COLUMN = "processed_at_date";

    /**
     * There is no WHERE clause, so every row is read, including rows whose new columns are already
     * filled.
     */
    private final static String SELECT_QUERY = String.format(
            "SELECT id, %s, %s FROM %s", OLD_CREATED_AT_COLUMN, OLD_PROCESSED_AT_COLUMN, TABLE_NAME);

    @Override
    @SneakyThrows
    public void run() {
        Connection connection = ChangeContext.connection();
        // If either old column is missing, or the metadata lookup fails, nothing is migrated.
        if (columnExists(connection, TABLE_NAME, OLD_CREATED_AT_COLUMN) &&
                columnExists(connection, TABLE_NAME, OLD_PROCESSED_AT_COLUMN)) {
            try (PreparedStatement selectStatement = connection.prepareStatement(SELECT_QUERY);
                 ResultSet resultSet = selectStatement.executeQuery()) {
                while (resultSet.next()) {
                    long id = resultSet.getLong("id");

                    LocalDate createdAt = readLocalDate(resultSet, OLD_CREATED_AT_COLUMN);
                    LocalDate processedAt = readLocalDate(resultSet, OLD_PROCESSED_AT_COLUMN);

                    // This guarantees migrateDataToNewColumns always gets at least one SET clause.
                    if (createdAt != null || processedAt != null) {
                        migrateDataToNewColumns(id, createdAt, processedAt, connection);
                    }
                }
            }
        }
    }

    /**
     * A SQL NULL from getObject or getDate returns null at once. Otherwise each failure falls
     * through to the next reader, ending with raw bytes that hold either a Java-serialized
     * LocalDate or UTF-8 text in yyyy-MM-dd form. AbstractMethodError is caught because a driver
     * may not implement the typed getObject.
     */
    private LocalDate readLocalDate(ResultSet resultSet, String columnName) throws SQLException, IOException, ClassNotFoundException {
        try {
            return resultSet.getObject(columnName, LocalDate.class);
        } catch (SQLException | ClassCastException | AbstractMethodError ignored) {
            log.debug("Could not read value as LocalDate");
            try {
                Date date = resultSet.getDate(columnName);
                return date != null ? date.toLocalDate() : null;
            } catch (SQLException | ClassCastException | AbstractMethodError ignored1) {
                log.debug("Could not read value as Date");
                byte[] data = resultSet.getBytes(columnName);
                if (data != null) {
                    if (isSerializedObject(data)) {
                        return deserializeLocalDate(data);
                    } else {
                        String dateString = new String(data, StandardCharsets.UTF_8).trim();
                        // Text that is not an ISO local date throws an uncaught
                        // DateTimeParseException, which stops run.
                        return LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE);
                    }
                }
            }
        }
        return null;
    }

    private LocalDate deserializeLocalDate(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // A serialized object that is not a LocalDate fails this cast with a
            // ClassCastException, which propagates.
            return (LocalDate) ois.readObject();
        }
    }

    private boolean columnExists(Connection connection, String tableName, String columnName) {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String databaseProductName = metaData.getDatabaseProductName().toLowerCase(Locale.ROOT);
            // Oracle stores unquoted identifiers in upper case, so the lower-case names would not
            // match there.
            if (databaseProductName.contains("oracle")) {
                tableName = tableName.toUpperCase(Locale.ROOT);
                columnName = columnName.toUpperCase(Locale.ROOT);
            }
            try (ResultSet rs = metaData.getColumns(null, null, tableName, columnName)) {
                return rs.next();
            }
        } catch (SQLException exception) {
            log.debug(exception.getMessage(), exception);
            return false;
        }
    }

    // Java serialization streams start with the magic bytes 0xACED
    private boolean isSerializedObject(byte[] data) {
        return data.length > 1 && data[0] == (byte) 0xAC && data[1] == (byte) 0xED;
    }

    /**
     * For example, when only createdAt is set, "UPDATE pm_ocr_valdador_ocr_data SET
     * created_at_date = ?, " loses its last two characters and gains " WHERE id = ?", and
     * parameters holds [Date, id]. Without at least one date, setLength would cut into "SET ".
     */
    private void migrateDataToNewColumns(long id, LocalDate createdAt, LocalDate processedAt, Connection connection) throws SQLException {
        StringBuilder updateQueryBuilder = new StringBuilder(
                String.format("UPDATE %s SET ", TABLE_NAME)
        );

        List<Object> parameters = new ArrayList<>();

        if (createdAt != null) {
            updateQueryBuilder.append(String.format("%s = ?, ", NEW_CREATED_AT_COLUMN));
            parameters.add(java.sql.Date.valueOf(createdAt));
        }
        if (processedAt != null) {
            updateQueryBuilder.append(String.format("%s = ?, ", NEW_PROCESSED_AT_COLUMN));
            parameters.add(java.sql.Date.valueOf(processedAt));
        }

        updateQueryBuilder.setLength(updateQueryBuilder.length() - 2);
        updateQueryBuilder.append(" WHERE id = ?");
        parameters.add(id);

        try (PreparedStatement updateStatement = connection.prepareStatement(updateQueryBuilder.toString())) {
            // JDBC indexes start at 1, and the list order matches the placeholder order, with id
            // last.
            for (int i = 0; i < parameters.size(); i++) {
                if (parameters.get(i) instanceof java.sql.Date) {
                    updateStatement.setDate(i + 1, (java.sql.Date) parameters.get(i));
                } else if (parameters.get(i) instanceof Long) {
                    updateStatement.setLong(i + 1, (Long) parameters.get(i));
                }
            }
            updateStatement.executeUpdate();
        }
    }

    /**
     * Nothing is undone, so the new columns keep the copied values.
     */
    @Override
    public void rollback() {
    }
}
