/*
 * Drives the first provider's jobs through the shared host. Each test starts a process with a
 * generated PDF and runs the send application, then the fetch task, the mapping application or the
 * purge task. Results are checked through process variables, through SQL rows of pm_ocr_data and
 * pm_ocr_positions, and through the workflow's text dump of the process. The SQL helper returns
 * text with columns joined by " | " and a row-count line, which the assertions match with
 * contains. Most tests fetch twice because the first run leaves the row unprocessed.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.pdf;
import static com.valdador.plusocr.PluginHost.runApp;
import static com.valdador.plusocr.PluginHost.runTask;
import static com.valdador.plusocr.PluginHost.sql;
import static com.valdador.plusocr.PluginHost.startProcess;
import static com.valdador.plusocr.PluginHost.var;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;
import com.valdador.plusocr.invoicedata.OcrResult;
import com.valdador.plusocr.utils.OcrDataMapper;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import standin.host.Database;

/** The SKANUJ_TO jobs: send (J4), fetch (J1), map (J5) and purge (J2). */
class SkanujToJobsTest {

    /**
     * The number is put into the file name with '/' replaced by '-' ("FV/1" becomes
     * "invoice-FV-1.pdf"). The "invoice-" prefix makes the file an Invoice document. The two
     * positions net 100.00 + 200.00 = 300.00 and gross 123.00 + 246.00 = 369.00, which match the
     * header totals.
     */
    static File invoice(String number) throws Exception {
        return pdf("invoice-" + number.replace('/', '-') + ".pdf",
                "NrFaktury: " + number,
                "DataWystawienia: 2026-12-01",
                "RazemNetto: 300.00",
                "RazemBrutto: 369.00",
                "Pozycja: Widget; 2; szt; 50.00; 100.00; 23; 123.00; 23.00",
                "Pozycja: Service; 1; h; 200.00; 200.00; 23; 246.00; 46.00");
    }

    /** J4: a process with the invoice, sent; returns its id. */
    static String sent(String number) throws Exception {
        String processId = startProcess(invoice(number));
        // "passed=passed" ties the application's passed parameter to the process variable of the
        // same name; the send writes the service document id there on success and "error" on
        // failure.
        runApp("skanujto-application", processId, "passed=passed", "document_classes=Invoice");
        return processId;
    }

    static String fetch() throws Exception {
        return (String) runTask("plusocr-get-data", "processDefId=invoice", "activityDefId=buffer");
    }

    @Test
    void sendStoresTheServiceDocumentId() throws Exception {
        String processId = sent("FV/1");
        String docId = (String) var(processId, "passed");
        assertTrue(docId.matches("\\d+"), docId);
        // The process id comes from the host and is put directly into the SQL text.
        String row = sql("select docid, processed from pm_ocr_data where processid = '" + processId + "'");
        // Right after sending, the row holds the returned docid and processed is FALSE.
        assertTrue(row.contains(docId + " | FALSE"), row);
    }

    @Test
    void sendWithoutADocumentOfTheClassesFails() throws Exception {
        // The file name has no "invoice-" prefix, so no document of class Invoice is attached.
        String processId = startProcess(pdf("receipt.pdf", "NrFaktury: R/1"));
        AcceptanceException e = assertThrows(AcceptanceException.class, () ->
                runApp("skanujto-application", processId, "passed=passed", "document_classes=Invoice"));
        assertTrue(e.getMessage().contains("application.error.no-doc-attached"), e.getMessage());
        // A failed send also writes "error" into the passed variable, besides throwing.
        assertEquals("error", var(processId, "passed"));
    }

    @Test
    void sendWithAWrongPasswordFailsAuthorization() throws Exception {
        String sample = Files.readString(Path.of("../stubs/sample/config.json"));
        // Changes the shared "config" file; the finally block saves the sample back because every
        // other test relies on the right password.
        PluginHost.saveConfig("config", sample.replace("\"secret\"", "\"wrong\""));
        try {
            String processId = startProcess(invoice("FV/2"));
            AcceptanceException e = assertThrows(AcceptanceException.class, () ->
                    runApp("skanujto-application", processId, "passed=passed", "document_classes=Invoice"));
            assertTrue(e.getMessage().contains("application.error.auth-fail"), e.getMessage());
        } finally {
            PluginHost.saveConfig("config", sample);
        }
    }

    @Test
    void fetchWaitsForTheServiceThenStoresAcceptsAndDeletes() throws Exception {
        String processId = sent("FV/3");
        // The first run reports completion but leaves the row unprocessed. The second run stores
        // the header and positions, marks the row processed and deleted, and completes the buffer
        // activity as the boot user "admin".
        assertTrue(fetch().startsWith("Completed! "));
        assertTrue(sql("select processed from pm_ocr_data where processid = '" + processId + "'").contains("FALSE"));

        fetch();
        String row = sql("select processed, isdeleted, nrfaktury from pm_ocr_data where processid = '" + processId + "'");
        assertTrue(row.contains("TRUE | TRUE | FV/3"), row);
        String positions = sql("select p.pnazwa, p.pnetto from pm_ocr_positions p join pm_ocr_data d on p.data_id = d.id"
                + " where d.processid = '" + processId + "' order by p.id");
        assertTrue(positions.contains("Widget | 100.00") && positions.contains("Service | 200.00"), positions);
        String process = PluginHost.get().workflow.show(processId);
        assertTrue(process.contains("buffer 'OCR buffer' COMPLETED (1000005), assignee admin"), process);
    }

    @Test
    void fetchAcceptsTheBufferBesideAnotherOpenActivityAndKeepsAFractionalQuantity() throws Exception {
        String processId = startProcess(pdf("invoice-kg.pdf", "NrFaktury: FV/7",
                "Pozycja: Coffee; 2.5; kg; 40.00; 100.00; 23; 123.00; 23.00"));
        runApp("skanujto-application", processId, "passed=passed", "document_classes=Invoice");
        // Adds a second open activity, id processId_0, to the same process; the buffer must still
        // be completed even though it is not the only open activity.
        sql("insert into activities (id, processid, activitydefinitionid, name, state, created_at) values ('"
                + processId + "_0', '" + processId + "', 'verification', 'Verification', 1000001, timestamp '2000-01-01 00:00:00')");
        fetch();
        fetch();
        String positions = sql("select p.pilosc from pm_ocr_positions p join pm_ocr_data d on p.data_id = d.id"
                + " where d.processid = '" + processId + "'");
        // The quantity must appear on a line by itself as 2.5, so it is stored unrounded.
        assertTrue(positions.contains("\n2.5\n"), positions);
        String process = PluginHost.get().workflow.show(processId);
        assertTrue(process.contains("buffer 'OCR buffer' COMPLETED (1000005), assignee admin"), process);
    }

    @Test
    void deletingOnePositionKeepsTheDocumentAndTheOtherPositions() throws Exception {
        String processId = sent("FV/8");
        fetch();
        fetch();
        String positions = " from pm_ocr_positions p join pm_ocr_data d on p.data_id = d.id where d.processid = '" + processId + "'";
        Database database = PluginHost.get().context.getBean(Database.class);
        // Takes the lowest position id, which is the Widget line, and deletes that entity in a
        // database session. Afterwards the document row must still be there with only the Service
        // position left.
        Long first = database.jdbc().queryForObject("select min(p.id)" + positions, Long.class);
        database.inSession(session -> {
            session.delete(session.get(PositionRow.class, first));
            return null;
        });
        assertTrue(sql("select id from pm_ocr_data where processid = '" + processId + "'").contains("(1 row(s))"));
        assertTrue(sql("select p.pnazwa" + positions).contains("Service\n(1 row(s))"));
    }

    @Test
    void correctionAttributesWithANullValueAreMapped() throws Exception {
        // Both correction attributes arrive with a null value, yet the mapper sets Korygujaca to
        // an empty string and leaves FakturaKorygowana null.
        OcrResult result = new ObjectMapper().readValue(
                "{\"attributes\":{\"Korygujaca\":{\"value\":null},\"FakturaKorygowana\":{\"value\":null}}}", OcrResult.class);
        OcrData data = new OcrData();
        OcrDataMapper.map(result, data);
        assertEquals("", data.getKorygujaca());
        assertNull(data.getFakturaKorygowana());
    }

    @Test
    void fetchWithADeleteDelayKeepsTheServiceCopy() throws Exception {
        String processId = sent("FV/4");
        // With deleteDelay=3, two fetches still process the row, but isdeleted stays FALSE because
        // the service copy is kept.
        runTask("plusocr-get-data", "processDefId=invoice", "activityDefId=buffer", "deleteDelay=3");
        runTask("plusocr-get-data", "processDefId=invoice", "activityDefId=buffer", "deleteDelay=3");
        String row = sql("select processed, isdeleted from pm_ocr_data where processid = '" + processId + "'");
        assertTrue(row.contains("TRUE | FALSE"), row);
    }

    @Test
    void mappingConvertsHeaderFieldsAndPositions() throws Exception {
        String processId = sent("FV/5");
        fetch();
        fetch();
        // Each argument maps a mapping parameter to the process variable of the same name.
        runApp("skanujto-mapping", processId, "nr_faktury=nr_faktury", "data_wystawienia=data_wystawienia",
                "razem_brutto=razem_brutto", "pozycja_nazwa=pozycja_nazwa", "pozycja_netto=pozycja_netto");
        assertEquals("FV/5", var(processId, "nr_faktury"));
        assertTrue(var(processId, "data_wystawienia") instanceof Date);
        // Amounts become Double values, so "369.00" reads as 369.0. Position columns become arrays
        // in position order, Widget then Service.
        assertEquals(369.0, var(processId, "razem_brutto"));
        assertArrayEquals(new String[]{"Widget", "Service"}, (Object[]) var(processId, "pozycja_nazwa"));
        assertArrayEquals(new Double[]{100.0, 200.0}, (Object[]) var(processId, "pozycja_netto"));
    }

    @Test
    void mappingWithInterruptFailsWhenTheProcessHasNoData() throws Exception {
        String processId = startProcess(invoice("FV/9"));
        // This process was never sent, so it has no OCR row. Without interrupt the mapping returns
        // normally; with interrupt=true the same call throws.
        runApp("skanujto-mapping", processId, "nr_faktury=nr_faktury");
        assertThrows(AcceptanceException.class, () ->
                runApp("skanujto-mapping", processId, "interrupt=true", "nr_faktury=nr_faktury"));
    }

    @Test
    void purgeDeletesRowsOlderThanTheDays() throws Exception {
        String processId = sent("FV/6");
        fetch();
        fetch();
        String where = " from pm_ocr_data where processid = '" + processId + "'";
        // A row made moments ago survives days=1 but is removed by days=0, so a row made during
        // this run already counts as old enough at zero days.
        runTask("plusocr-delete-old-data", "days=1");
        assertTrue(sql("select id" + where).contains("(1 row(s))"));
        runTask("plusocr-delete-old-data", "days=0");
        assertTrue(sql("select id" + where).contains("(0 row(s))"));
    }
}
