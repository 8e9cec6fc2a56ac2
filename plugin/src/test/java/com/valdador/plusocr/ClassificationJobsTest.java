/*
 * Drives document classification end to end. Processes start on the verification activity with
 * generated PDFs whose lines carry the expected type and confidence. DocumentClassification stores
 * one request row per archive file, then GetClassificationResult fetches the results and accepts
 * the activity. ClassificationProcessMapping or the REST endpoint reads them back. The steps must
 * run in that order, and every check reads pm_ocr_valdador_ocr_classification_data through SQL,
 * keyed by file_id. Tests that break a row set it to FAILED in finally.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.pdf;
import static com.valdador.plusocr.PluginHost.runApp;
import static com.valdador.plusocr.PluginHost.runTask;
import static com.valdador.plusocr.PluginHost.sql;
import static com.valdador.plusocr.PluginHost.var;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.service.ClassificationService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

/**
 * Document classification: request (J7), collect (J3), map (J8) and the endpoint the form event
 * action offers (J10/J15). The task runs on the activity "verification", where these tests start their
 * processes, so it leaves the other classes' buffer activities alone.
 */
class ClassificationJobsTest {

    private static final String ACTIVITY = "verification";
    /**
     * Ends with "file_id ", so each query appends either "in (...)" or "= id".
     */
    private static final String TABLE = " from pm_ocr_valdador_ocr_classification_data where file_id ";

    @BeforeAll
    static void classifierConfiguration() throws Exception {
        // The sample configuration with the prebuilt model swapped for a custom one and its empty
        // customModelId filled in, saved once under the id classification, which every request
        // here names.
        String sample = Files.readString(Path.of("../stubs/sample/config.json"));
        PluginHost.saveConfig("classification", sample.replace("\"prebuilt-invoice\"", "\"custom-model\"")
                .replace("\"customModelId\": \"\"", "\"customModelId\": \"document-types\""));
    }

    static File invoice() throws Exception {
        // The DocType and Confidence lines hold the values the collect and mapping tests expect
        // back: invoice 0.97 and receipt 0.88.
        return pdf("invoice-cls.pdf", "FAKTURA VAT FV/7/1", "DocType: invoice", "Confidence: 0.97");
    }

    static File receipt() throws Exception {
        return pdf("receipt-cls.pdf", "PARAGON 42", "DocType: receipt", "Confidence: 0.88");
    }

    static String start(File... files) throws Exception {
        // Starts an invoice process with the files attached, placed on ACTIVITY instead of on the
        // buffer.
        return PluginHost.get().workflow.startProcess("invoice", ACTIVITY, Arrays.asList(files));
    }

    /** The archive file ids of the process, as its variable file_ids holds them. */
    static String fileIds(String processId) throws Exception {
        // file_ids separates ids with semicolons, e.g. "41;42". Commas make them usable both in
        // SQL "in (...)" and in the fileId argument.
        return ((String) var(processId, "file_ids")).replace(';', ',');
    }

    static void classify(String processId) throws Exception {
        runApp("plusocr.suncodeocr.autotask.DocumentClassification", processId,
                "fileId=" + fileIds(processId), "configurationId=classification");
    }

    static String collect() throws Exception {
        // fileIdVariableId tells the task which variable holds the files of each process it finds
        // on the activity.
        return (String) runTask("plusocr.suncodeocr.scheduledtask.GetClassificationResult",
                "processDefId=invoice", "activityDefId=" + ACTIVITY, "fileIdVariableId=file_ids");
    }

    @Test
    void requestStoresOneRowPerFileAndSkipsFilesWithARow() throws Exception {
        String processId = start(invoice(), receipt());
        String ids = fileIds(processId);
        classify(processId);
        // Each file gets a NOT_STARTED row with its configuration id, a page count of 1 and a
        // request id from the service.
        String rows = sql("select file_id, status, pcm_config, page_count" + TABLE + "in (" + ids + ") order by file_id");
        String[] files = ids.split(",");
        assertTrue(rows.contains(files[0] + " | NOT_STARTED | classification | 1")
                && rows.contains(files[1] + " | NOT_STARTED | classification | 1"), rows);
        assertFalse(sql("select ocr_request_id" + TABLE + "in (" + ids + ")").contains("null"));

        // The second request finds the rows already there, so the count stays at two.
        classify(processId);
        assertTrue(sql("select id" + TABLE + "in (" + ids + ")").contains("(2 row(s))"));
    }

    @Test
    void collectStoresTypesAndAcceptsTheActivity() throws Exception {
        String processId = start(invoice(), receipt());
        String ids = fileIds(processId);
        classify(processId);

        String summary = collect();
        // The summary is three counts, each on its own line after a newline and a space.
        assertTrue(summary.matches("\\n Processed documents: \\d+\\n Pending documents: \\d+\\n Warnings: \\d+"), summary);
        String rows = sql("select status, result_type, result_confidence, page_count_from_valdador_ocr"
                + TABLE + "in (" + ids + ") order by file_id");
        // After collecting, both rows are SUCCEEDED with the type and confidence taken from their
        // PDFs.
        assertTrue(rows.contains("SUCCEEDED | invoice | 0.97 | 1") && rows.contains("SUCCEEDED | receipt | 0.88 | 1"), rows);
        // No open activity remains, because the task accepted verification as admin.
        assertNull(PluginHost.get().workflow.openActivityId(processId));
        assertTrue(PluginHost.get().workflow.show(processId).contains("action 'Verification' by admin"));
    }

    @Test
    void mappingWritesTypesAndConfidencesInTheOrderOfTheIds() throws Exception {
        String processId = start(invoice(), receipt());
        String[] files = fileIds(processId).split(",");
        classify(processId);
        collect();

        // The ids are given out of order, plus 999999, which has no row. The outputs follow the
        // argument order, and the id without a row yields "" and 0.0.
        runApp("plusocr.suncodeocr.autotask.ClassificationProcessMapping", processId,
                "fileId=" + files[1] + "," + files[0] + ",999999", "typeVariable=klasyfikacja_typ",
                "confidenceVariable=klasyfikacja_pewnosc");
        assertArrayEquals(new String[]{"receipt", "invoice", ""}, (Object[]) var(processId, "klasyfikacja_typ"));
        assertArrayEquals(new Double[]{0.88, 0.97, 0.0}, (Object[]) var(processId, "klasyfikacja_pewnosc"));
    }

    @Test
    void mappingIntoAVariableThatIsNoArrayFails() throws Exception {
        String processId = start(invoice());
        // passed is not an array variable, so the mapping rejects the call before writing
        // anything, and klasyfikacja_pewnosc stays unset.
        AcceptanceException e = assertThrows(AcceptanceException.class, () ->
                runApp("plusocr.suncodeocr.autotask.ClassificationProcessMapping", processId,
                        "fileId=" + fileIds(processId), "typeVariable=passed", "confidenceVariable=klasyfikacja_pewnosc"));
        assertEquals("Expecting array type variables!", e.getMessage());
        assertNull(var(processId, "klasyfikacja_pewnosc"));
    }

    @Test
    void endpointClassifiesAndAnswersATableStoreInTheOrderOfTheIds() throws Exception {
        String[] files = fileIds(start(invoice(), receipt())).split(",");
        // The body lists the receipt before the invoice, and the answer's data rows follow that
        // order.
        String body = "{\"configurationId\":\"classification\",\"fileId\":[" + files[1] + "," + files[0] + "]}";
        JsonNode table = new ObjectMapper().readTree(PluginHost.httpPost("/api/valdadorOcr/classification/data", body));
        assertEquals("FLOAT", table.at("/variableType/confidence").asText());
        JsonNode data = table.get("data");
        assertEquals(2, data.size());
        assertEquals(files[1], data.get(0).get("fileId").asText());
        assertEquals("receipt", data.get(0).get("docType").asText());
        assertEquals(0.88, data.get(0).get("confidence").asDouble());
        assertEquals("invoice", data.get(1).get("docType").asText());
        // Each row also carries the raw result JSON as text.
        assertTrue(data.get(1).get("json").asText().contains("\"status\":\"succeeded\""));

        // a second call finds the stored results and sends nothing again
        JsonNode again = new ObjectMapper().readTree(PluginHost.httpPost("/api/valdadorOcr/classification/data", body));
        // The second call answers in the same order, and the table still holds only two rows.
        assertEquals("invoice", again.at("/data/1/docType").asText());
        assertTrue(sql("select id" + TABLE + "in (" + files[0] + "," + files[1] + ")").contains("(2 row(s))"));

        // The component description of the form event action lists its parameters and the value
        // its success event gives.
        String eventAction = PluginHost.get().components.describe().stream()
                .filter(block -> block.startsWith("event action plusocr.suncodeocr.events.ClassifyDocuments ")).findFirst()
                .orElseThrow();
        assertTrue(eventAction.contains("param fileId: INTEGER_ARRAY") && eventAction.contains("param configurationId: STRING")
                && eventAction.contains("event success (tableStore: STRING)"), eventAction);
    }

    @Test
    void aFileTheClassifierRejectsDoesNotLoseTheOthersRequests() throws Exception {
        // A file with a PDF header but no readable content, which the classifier turns down.
        File broken = Files.createTempDirectory("doc").resolve("broken.pdf").toFile();
        Files.writeString(broken.toPath(), "%PDF-1.4\nnot a readable document\n%%EOF\n");
        String processId = start(invoice(), broken);
        String[] files = fileIds(processId).split(",");
        // The invoice still gets its row, and the broken file gets none.
        classify(processId);
        assertTrue(sql("select file_id" + TABLE + "= " + files[0]).contains("(1 row(s))"));
        assertTrue(sql("select file_id" + TABLE + "= " + files[1]).contains("(0 row(s))"));
    }

    @Test
    void aResultThatCannotBeFetchedDoesNotHoldUpTheOthers() throws Exception {
        String processId = start(invoice(), receipt());
        String[] files = fileIds(processId).split(",");
        classify(processId);
        // the service no longer knows the second request (results expire)
        sql("update pm_ocr_valdador_ocr_classification_data set ocr_request_id = 'expired' where file_id = " + files[1]);
        try {
            // Only the invoice comes back processed; the expired request does not stop it.
            List<ClassificationData> processed = PluginHost.get().context.getBean(ClassificationService.class)
                    .processByFileIds(List.of(Long.valueOf(files[0]), Long.valueOf(files[1])), 4000);
            assertEquals(1, processed.size());
            assertTrue(sql("select status, result_type" + TABLE + "= " + files[0]).contains("SUCCEEDED | invoice"));
        } finally {
            // Pass or fail, the expired row is set to FAILED afterwards instead of staying with
            // its broken request id.
            sql("update pm_ocr_valdador_ocr_classification_data set status = 'FAILED' where file_id = " + files[1]);
        }
    }

    @Test
    void anActivityThatFailsDoesNotStopTheNextOne() throws Exception {
        String failing = start(invoice());
        classify(failing);
        // its configuration is gone, so collecting its result fails
        sql("update pm_ocr_valdador_ocr_classification_data set pcm_config = 'deleted' where file_id = " + fileIds(failing));
        String next = start(receipt());
        classify(next);
        try {
            // Collecting must get past the failing activity, still finish the next one and leave
            // the thread uninterrupted.
            collect();
            assertFalse(Thread.currentThread().isInterrupted());
            assertTrue(sql("select status, result_type" + TABLE + "= " + fileIds(next)).contains("SUCCEEDED | receipt"));
            assertNull(PluginHost.get().workflow.openActivityId(next));
        } finally {
            // Clears any interrupt flag, so it cannot reach later tests on this thread.
            Thread.interrupted();
            sql("update pm_ocr_valdador_ocr_classification_data set status = 'FAILED' where file_id = " + fileIds(failing));
        }
    }
}
