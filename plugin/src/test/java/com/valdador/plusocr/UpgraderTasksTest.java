/*
 * Runs the plug-in's upgrader tasks as a whole through Upgrader.runAll against the shared database
 * and checks what they leave behind. One test checks that the system parameter tasks can run again
 * without failures and keep an existing value. The other adds the older date columns to the table,
 * inserts rows in the old layout, and checks that an upgrade fills the newer columns. Every change
 * a test makes is undone in its finally block, so the shared host keeps its schema and parameters.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;

import standin.host.SystemParameters;
import standin.host.Upgrader;

/** The upgrader tasks (J18-J21), run as the start's `upgrade` runs them. */
class UpgraderTasksTest {

    private static String upgrade() throws Exception {
        // Returns the summary text of the run; the tests match its " run, 0 failed" ending and its
        // "<task>: ok" entries.
        return PluginHost.get().context.getBean(Upgrader.class).runAll();
    }

    private static SystemParameter parameter(String key) throws Exception {
        return PluginHost.get().context.getBean(SystemParameterService.class).getParameter(key);
    }

    @Test
    void systemParameterTasksCreateTheirParametersAndCanRunTwice() throws Exception {
        // The first run makes sure every task has run once; the run after setting CompanyId to
        // "42" must report no failures and keep that value.
        upgrade();
        PluginHost.get().context.getBean(SystemParameters.class).set("CompanyId", "42", false);
        try {
            String second = upgrade();
            assertTrue(second.endsWith(" run, 0 failed"), second);

            assertEquals("42", parameter("CompanyId").getValueString());
            assertEquals("PlusOCR", parameter("CompanyId").getCategory().getKey());
            // The login-style parameters are TEXT, the secrets PASSWORD, and the per-provider keys
            // sit in their own categories.
            assertEquals(ParameterType.TEXT, parameter("ApiUrl").getParameterType());
            assertEquals(ParameterType.PASSWORD, parameter("Password").getParameterType());
            assertEquals("PlusOCR.SkanujTo", parameter("PlusOCR.SkanujTo.ApiKey").getCategory().getKey());
            assertEquals(ParameterType.PASSWORD, parameter("PlusOCR.SkanujTo.ApiKey").getParameterType());
            assertEquals("PlusOCR.Alphamoon", parameter("PlusOCR.Alphamoon.ApiKey").getCategory().getKey());
            assertEquals(ParameterType.PASSWORD, parameter("PlusOCR.Alphamoon.ApiKey").getParameterType());
        } finally {
            // Clears the value with plain SQL instead of deleting the parameter, so the parameter
            // stays for later tests but no longer holds "42".
            sql("update system_parameters set value_string = null where param_key = 'CompanyId'");
        }
    }

    /** An older schema kept the dates in created_at / processed_at; the value may be a date or a serialized LocalDate. */
    @Test
    void convertLocalDatesFillsTheDateColumnsFromTheOldOnes() throws Exception {
        String table = "pm_ocr_valdador_ocr_data";
        // Adds the older schema's columns for the length of this test: created_at as a date and
        // processed_at as binary, able to hold a serialized object.
        sql("alter table " + table + " add column created_at date");
        sql("alter table " + table + " add column processed_at varbinary(1000)");
        try {
            // Row -8001 has the old layout with a serialized LocalDate; row -8002 already has
            // processed_at_date filled. Negative ids keep clear of rows the jobs create.
            sql("insert into " + table + " (id, process_id, created_at, processed_at) values (-8001, 'convert-1', date '2024-01-15', "
                    + serialized(LocalDate.of(2024, 1, 20)) + ")");
            sql("insert into " + table + " (id, process_id, created_at, processed_at_date) values (-8002, 'convert-2', date '2024-02-01',"
                    + " timestamp '2024-02-03 10:00:00')");

            String summary = upgrade();
            assertTrue(summary.contains("ConvertLocalDatesToDates: ok"), summary);

            String rows = sql("select id, created_at_date, processed_at_date from " + table + " where id in (-8001, -8002) order by id");
            // Both rows get created_at_date from created_at at midnight. Row -8001 gets
            // processed_at_date from the deserialized LocalDate at midnight, and row -8002 keeps
            // its own timestamp.
            assertTrue(rows.contains("-8002 | 2024-02-01 00:00:00 | 2024-02-03 10:00:00"), rows);
            assertTrue(rows.contains("-8001 | 2024-01-15 00:00:00 | 2024-01-20 00:00:00"), rows);
        } finally {
            // The rows are deleted before the added columns are dropped.
            sql("delete from " + table + " where id in (-8001, -8002)");
            sql("alter table " + table + " drop column created_at");
            sql("alter table " + table + " drop column processed_at");
        }
    }

    private static String serialized(LocalDate date) throws Exception {
        // Java serialization of the date, written as an SQL binary literal X'...'. Each byte
        // becomes two lower-case hex digits, and "%02x" prints a negative byte unsigned, so byte
        // -1 gives "ff", not a longer string.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(date);
        }
        StringBuilder hex = new StringBuilder("X'");
        for (byte b : bytes.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        return hex.append('\'').toString();
    }
}
