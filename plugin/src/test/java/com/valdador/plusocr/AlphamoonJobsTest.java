/*
 * Drives the ALPHAMOON_AI jobs end to end through PluginHost and checks each step through the rows
 * of pm_ocr_alphamoon_data, the process variables and direct HTTP calls to the service. A process
 * is started with a generated PDF, sent, fetched by the scheduled task and then mapped, in that
 * order. The helper sent must run before fetch. Fetch usually runs twice: the first run leaves the
 * row unprocessed, and the second stores the result. The tests share one database and one
 * configuration, so the test that swaps the API key saves the original back in finally.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.httpGet;
import static com.valdador.plusocr.PluginHost.pdf;
import static com.valdador.plusocr.PluginHost.runApp;
import static com.valdador.plusocr.PluginHost.runTask;
import static com.valdador.plusocr.PluginHost.sql;
import static com.valdador.plusocr.PluginHost.startProcess;
import static com.valdador.plusocr.PluginHost.var;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import standin.Settings;

/** The ALPHAMOON_AI jobs: the processes list (J16), send (J4), fetch (J1), map (J5) and purge (J2). */
class AlphamoonJobsTest {

    /** J4: a process with an invoice of two item rows, sent to the service's process; returns the process id. */
    static String sent(String number) throws Exception {
        // Each argument becomes a line of text in the generated PDF, and slashes in the number
        // become hyphens in the file name, e.g. AM/1 gives invoice-AM-1.pdf. Each Pozycja line
        // carries semicolon-separated item fields; the tests read back the description Widget, net
        // amount 100.00, product code W-1 and order number PO/11.
        String processId = startProcess(pdf("invoice-" + number.replace('/', '-') + ".pdf",
                "invoice_number: " + number,
                "invoice_date: 2026-12-01",
                "total_amount: 369.00",
                "contract_number: K/7/2026",
                "Pozycja: Widget; 2; szt; 50.00; 100.00; 23; 123.00; 23.00; W-1; 50.00; PO/11",
                "Pozycja: Service; 1; h; 200.00; 200.00; 23; 246.00; 46.00; S-2; 200.00; PO/12"));
        // passed=passed names the variable that receives the collection id, or "error" when the
        // send fails; alphamoonProcess=invoices is the id that the processes list returns.
        runApp("skanujto-application", processId, "provider=ALPHAMOON_AI", "passed=passed",
                "document_classes=Invoice", "alphamoonProcess=invoices");
        return processId;
    }

    /**
     * Runs the fetch task for the buffer activity of the invoice process. Extra key=value
     * arguments are appended after the three fixed ones, e.g. fetch("deleteDelay=3"). Returns the
     * task's summary text.
     */
    static String fetch(String... more) throws Exception {
        List<String> args = new ArrayList<>(List.of("provider=ALPHAMOON_AI", "processDefId=invoice", "activityDefId=buffer"));
        args.addAll(List.of(more));
        return (String) runTask("plusocr-get-data", args.toArray(new String[0]));
    }

    /**
     * Returns the SQL tool's text table, whose rows read e.g. "TRUE | FALSE | AM/4". The tests
     * match on that text, and on "(0 row(s))" when no row exists.
     */
    static String row(String processId) throws Exception {
        return sql("select processed, is_deleted, invoice_number from pm_ocr_alphamoon_data where process_id = '"
                + processId + "'");
    }

    /** The HTTP status the service answers for the collection's results (404 once it is deleted). */
    static int collection(String method, String collectionId) throws Exception {
        // A delete goes to /collections/ and a read to /results/; both take the collection id.
        String path = method.equals("DELETE") ? "/collections/" : "/results/";
        // The API key alone, Base64-encoded as UTF-8, forms the Basic credentials.
        String key = Base64.getEncoder().encodeToString(Settings.alphamoonApiKey().getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:"
                        + Settings.alphamoonPort() + "/api/v0.3" + path + collectionId))
                .header("Authorization", "Basic " + key).method(method, HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    @Test
    void processesListsTheServiceProcesses() throws Exception {
        // total counts the entries of data, and the id is the value that sent() passes as
        // alphamoonProcess.
        assertEquals("{\"total\":1,\"data\":[{\"id\":\"invoices\",\"name\":\"Invoices\"}]}",
                httpGet("/alphamoon/processes"));
    }

    @Test
    void sendStoresTheCollectionId() throws Exception {
        String processId = sent("AM/1");
        String collectionId = (String) var(processId, "passed");
        // The id must be 36 characters drawn from lowercase hex digits and hyphens.
        assertTrue(collectionId.matches("[0-9a-f-]{36}"), collectionId);
        String row = sql("select collection_id, activity_id, processed from pm_ocr_alphamoon_data where process_id = '"
                + processId + "'");
        // activity_id is the process id with the suffix _1, and processed stays FALSE until a
        // fetch stores the result.
        assertTrue(row.contains(collectionId + " | " + processId + "_1 | FALSE"), row);
    }

    @Test
    void aWrongApiKeyFailsTheSendAndEmptiesTheProcessesList() throws Exception {
        // The configuration is read from disk so that the key can be swapped and the exact
        // original text saved back in finally, which keeps later tests working.
        String sample = Files.readString(Path.of("../stubs/sample/config.json"));
        PluginHost.saveConfig("config", sample.replace("\"alphamoon-key\"", "\"wrong-key\""));
        try {
            // With the wrong key the send gets no collection id. The application then fails with
            // that message key, writes "error" to passed and stores no row. The processes list
            // comes back empty instead of failing.
            String processId = startProcess(pdf("invoice-AM-2.pdf", "invoice_number: AM/2"));
            AcceptanceException e = assertThrows(AcceptanceException.class, () -> runApp("skanujto-application",
                    processId, "provider=ALPHAMOON_AI", "passed=passed", "document_classes=Invoice",
                    "alphamoonProcess=invoices"));
            assertTrue(e.getMessage().contains("application.error.alphamoon.collectionIdMissing"), e.getMessage());
            assertEquals("error", var(processId, "passed"));
            assertTrue(row(processId).contains("(0 row(s))"));
            assertEquals("{\"total\":0,\"data\":[]}", httpGet("/alphamoon/processes"));
        } finally {
            PluginHost.saveConfig("config", sample);
        }
    }

    @Test
    void fetchWaitsWhileInProgressThenStoresAcceptsAndDeletes() throws Exception {
        String processId = sent("AM/3");
        String collectionId = (String) var(processId, "passed");
        // First run: the result is not ready, so the row stays unprocessed with no invoice number
        // and the buffer activity is left NOT_STARTED.
        assertTrue(fetch().startsWith("Completed! "));
        assertTrue(row(processId).contains("FALSE | FALSE | null"), row(processId));
        assertTrue(PluginHost.get().workflow.show(processId).contains("buffer 'OCR buffer' NOT_STARTED"));

        // Second run: it stores the data and its two item rows and completes the buffer activity
        // for admin. With no deleteDelay it also deletes the collection at once, so the service
        // then answers 404.
        fetch();
        assertTrue(row(processId).contains("TRUE | TRUE | AM/3"), row(processId));
        String items = sql("select i.position, i.description, i.net_amount, i.purchase_order_number"
                + " from pm_ocr_alphamoon_items_table i join pm_ocr_alphamoon_data d on i.ocrdata_id = d.id"
                + " where d.process_id = '" + processId + "' order by i.id");
        assertTrue(items.contains("1 | Widget | 100.00 | PO/11") && items.contains("2 | Service | 200.00 | PO/12"), items);
        String process = PluginHost.get().workflow.show(processId);
        assertTrue(process.contains("buffer 'OCR buffer' COMPLETED (1000005), assignee admin"), process);
        assertEquals(404, collection("GET", collectionId));
    }

    @Test
    void fetchWithADeleteDelayDeletesTheCollectionAfterTheDays() throws Exception {
        String processId = sent("AM/4");
        String collectionId = (String) var(processId, "passed");
        // Two runs process the document, but with deleteDelay=3 the collection survives:
        // is_deleted stays FALSE and the results still answer 200.
        fetch("deleteDelay=3");
        fetch("deleteDelay=3");
        assertTrue(row(processId).contains("TRUE | FALSE | AM/4"), row(processId));
        assertEquals(200, collection("GET", collectionId));

        // Moving processed_at four days back puts it past the three-day delay, so the next run
        // deletes the collection.
        sql("update pm_ocr_alphamoon_data set processed_at = dateadd(day, -4, processed_at) where process_id = '"
                + processId + "'");
        fetch("deleteDelay=3");
        assertTrue(row(processId).contains("TRUE | TRUE | AM/4"), row(processId));
        assertEquals(404, collection("GET", collectionId));
    }

    @Test
    void fetchIgnoresADocumentWhoseBufferTaskEndedAndDeletesItsCollection() throws Exception {
        String processId = sent("AM/6");
        String collectionId = (String) var(processId, "passed");
        // The buffer activity is accepted directly, ignoring ownership, so its task has ended
        // before any fetch.
        AcceptationDefinition accept = new AcceptationDefinition(processId,
                PluginHost.get().workflow.openActivityId(processId), "admin", "OCR buffer");
        accept.setIgnoreOwnerShip(true);
        ServiceFactory.getActivityService().acceptActivity(accept);

        // With both flags set, the run marks the row processed and deleted without storing data,
        // so the invoice number stays null, and it removes the collection.
        fetch("ignoreTerminatedBufferTasks=true", "deleteDocumentsFromTerminatedBufferTasks=true");
        assertTrue(row(processId).contains("TRUE | TRUE | null"), row(processId));
        assertEquals(404, collection("GET", collectionId));
    }

    @Test
    void mappingFillsHeaderCustomAndItemVariables() throws Exception {
        String processId = sent("AM/7");
        fetch();
        fetch();
        // Each alphamoon.field=variable pair copies one field into a variable. Item fields fill
        // arrays with one entry per item row, in row order.
        runApp("skanujto-mapping", processId, "provider=ALPHAMOON_AI",
                "alphamoon.invoiceNumber=nr_faktury", "alphamoon.invoiceDate=data_wystawienia",
                "alphamoon.totalAmount=razem_brutto", "alphamoon.tableItemsDescription=pozycja_nazwa",
                "alphamoon.tableItemsNetAmount=pozycja_netto", "alphamoon.tableItemsPurchaseOrderNumber=klasyfikacja_typ",
                // a custom field of the document and one of the item rows, into any variables of fitting types
                "alphamoon.customFieldIds=contract_number,table_items_product_code",
                "alphamoon.customFieldVariables=sposob_platnosci,pozycja_staw_vat");
        // Values take each variable's type: the text 369.00 becomes the double 369.0 and the date
        // becomes a Date. The custom ids and variables pair up by position: contract_number goes
        // to sposob_platnosci and table_items_product_code to pozycja_staw_vat.
        assertEquals("AM/7", var(processId, "nr_faktury"));
        assertTrue(var(processId, "data_wystawienia") instanceof Date);
        assertEquals(369.0, var(processId, "razem_brutto"));
        assertEquals("K/7/2026", var(processId, "sposob_platnosci"));
        assertArrayEquals(new String[]{"Widget", "Service"}, (Object[]) var(processId, "pozycja_nazwa"));
        assertArrayEquals(new Double[]{100.0, 200.0}, (Object[]) var(processId, "pozycja_netto"));
        assertArrayEquals(new String[]{"PO/11", "PO/12"}, (Object[]) var(processId, "klasyfikacja_typ"));
        assertArrayEquals(new String[]{"W-1", "S-2"}, (Object[]) var(processId, "pozycja_staw_vat"));
    }

    @Test
    void mappingWithoutAStoredResultFails() throws Exception {
        // No send and no fetch happen here, so no result is stored and the mapping throws.
        String processId = startProcess(pdf("invoice-AM-8.pdf", "invoice_number: AM/8"));
        assertThrows(AcceptanceException.class, () -> runApp("skanujto-mapping", processId, "provider=ALPHAMOON_AI",
                "alphamoon.invoiceNumber=nr_faktury"));
    }

    @Test
    void purgeDeletesRowsOlderThanTheDaysWithTheirItems() throws Exception {
        String processId = sent("AM/9");
        fetch();
        fetch();
        // The first line of the output is the column header, so index 1 holds the row's id.
        String dataId = sql("select id from pm_ocr_alphamoon_data where process_id = '" + processId + "'").split("\n")[1];
        String items = "select count(*) from pm_ocr_alphamoon_items_table where ocrdata_id = " + dataId;
        // The count is matched as a whole line, "\n2\n", so a count of 12 or 20 would not pass.
        assertTrue(sql(items).contains("\n2\n"), sql(items));
        // days=1 keeps a row processed today. days=0 then removes the row and, through ocrdata_id,
        // its two items.
        runTask("plusocr-delete-old-data", "provider=ALPHAMOON_AI", "days=1");
        assertTrue(row(processId).contains("(1 row(s))"));
        runTask("plusocr-delete-old-data", "provider=ALPHAMOON_AI", "days=0");
        assertTrue(row(processId).contains("(0 row(s))"));
        assertTrue(sql(items).contains("\n0\n"), sql(items));
    }
}
