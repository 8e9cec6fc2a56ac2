/*
 * Drives the second provider, chosen with provider=VALDADOR_OCR, through sending, fetching and the
 * MAPPING application, plus the models and keys HTTP endpoints. Results are read from
 * pm_ocr_valdador_ocr_data, where content holds the stored analysis and openai_content with
 * openai_last_update_date holds the cached answer of the extra-field call. Each test builds its
 * own PDF, so each process has its own row. The mapping tests rely on analysed(), which sends and
 * fetches twice before mapping starts.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.httpGet;
import static com.valdador.plusocr.PluginHost.pdf;
import static com.valdador.plusocr.PluginHost.runApp;
import static com.valdador.plusocr.PluginHost.runTask;
import static com.valdador.plusocr.PluginHost.sql;
import static com.valdador.plusocr.PluginHost.startProcess;
import static com.valdador.plusocr.PluginHost.var;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.valdador.plusocr.suncodeocr.dto.StructuredJsonData;
import com.valdador.plusocr.suncodeocr.service.ValdadorOcrService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

/**
 * The VALDADOR_OCR jobs: send (J4), fetch (J1), map with extra fields (J6), models (J13) and keys (J14).
 * The OCR proxy stand-in reads the invoice's "Name: value" lines; the extra-field call reads "id: value" lines.
 */
class ValdadorOcrJobsTest {

    /**
     * The application id of the mapping, passed to runApp by map().
     */
    private static final String MAPPING = "plusocr.suncodeocr.autotask.ValdadorOcrProcessMapping";

    /** J4: a process with a PDF of the lines, sent to the OCR proxy; returns its id. */
    static String sent(List<String> lines, String... args) throws Exception {
        // System.nanoTime() gives each PDF a distinct name while the "invoice-" prefix keeps it an
        // Invoice document.
        String processId = startProcess(pdf("invoice-" + System.nanoTime() + ".pdf", lines.toArray(new String[0])));
        // The defaults come first and the caller's arguments after them; since args() keeps the
        // last value of a repeated key, a caller can override a default.
        List<String> all = new ArrayList<>(List.of("provider=VALDADOR_OCR", "passed=passed", "document_classes=Invoice"));
        all.addAll(List.of(args));
        runApp("skanujto-application", processId, all.toArray(new String[0]));
        return processId;
    }

    static String fetch(String... args) throws Exception {
        List<String> all = new ArrayList<>(List.of("provider=VALDADOR_OCR", "processDefId=invoice", "activityDefId=buffer"));
        all.addAll(List.of(args));
        return (String) runTask("plusocr-get-data", all.toArray(new String[0]));
    }

    /** J4 + J1: sent and fetched (the stand-in answers "running" on the first read). */
    static String analysed(String... lines) throws Exception {
        String processId = sent(List.of(lines));
        fetch();
        fetch();
        return processId;
    }

    /**
     * Returns whatever the application returns; one test reads it as a String report of the values
     * used.
     */
    static Object map(String processId, String... args) throws Exception {
        return runApp(MAPPING, processId, args);
    }

    static String row(String processId, String columns) throws Exception {
        // SQL text with a header line of column names and then the values; the process id is put
        // directly into the statement.
        return sql("select " + columns + " from pm_ocr_valdador_ocr_data where process_id = '" + processId + "'");
    }

    @Test
    void sendStoresTheRequestIdWithTheDefaultModel() throws Exception {
        String processId = sent(List.of("InvoiceId: FV/V/1"));
        String requestId = (String) var(processId, "passed");
        // 36 characters of hex digits and dashes, the layout of a UUID.
        assertTrue(requestId.matches("[0-9a-f-]{36}"), requestId);
        String row = row(processId, "ocr_request_id, processed, model_id, page_count, pcm_config_id");
        // The model comes from the "config" file, the one-page PDF gives page_count 1, and
        // pcm_config_id is null because no configurationId was passed.
        assertTrue(row.contains(requestId + " | FALSE | prebuilt-invoice | 1 | null"), row);
    }

    @Test
    void fetchWaitsForTheAnalysisThenStoresItAndAcceptsTheBuffer() throws Exception {
        String processId = sent(List.of("InvoiceId: FV/V/2"));
        assertTrue(fetch().startsWith("Completed! "));
        // After the first run the row is still unprocessed and has no stored content.
        assertTrue(row(processId, "processed, content").contains("FALSE | null"));

        fetch();
        String row = row(processId, "processed, page_count_from_valdador_ocr, processed_at_date is not null");
        assertTrue(row.contains("TRUE | 1 | TRUE"), row);
        // The stored content keeps the analysis JSON, in which the invoice id appears as a
        // valueString.
        assertTrue(row(processId, "content").contains("\"valueString\":\"FV/V/2\""));
        String process = PluginHost.get().workflow.show(processId);
        assertTrue(process.contains("buffer 'OCR buffer' COMPLETED (1000005), assignee admin"), process);
    }

    @Test
    void mappingTakesAFailedTaxIdAndTheExtraFieldsFromTheExtraFieldCall() throws Exception {
        // The VendorTaxId line, with "PL" and dashes, is the value that fails as a tax id. The
        // INVOICE_... and lower-case lines are the ones the extra-field call answers with.
        String processId = analysed("InvoiceId: FV/V/3", "VendorTaxId: PL 526-025-02-75",
                "SubTotal.Amount: 300.00", "TotalTax.Amount: 69.00", "InvoiceTotal.Amount: 369.00",
                "INVOICE_VendorTaxId: 5260250274", "forma_platnosci: przelew", "numer_zamowienia: ZAM/7");
        // The valueVariable and valdadorOcrKey lists pair up by position: nr_faktury with
        // INVOICE_InvoiceId, and so on. The function key "Order context:numer_zamowienia" gives
        // "Order ZAM/7". The answer "przelew" comes out as the enum spelling "Przelew".
        String result = (String) map(processId,
                "valueVariable=nr_faktury,sprzedawca_nip,razem_brutto",
                "valdadorOcrKey=INVOICE_InvoiceId,INVOICE_VendorTaxId,INVOICE_InvoiceTotal.Amount",
                "functionVariable=nabywca_nazwa", "valdadorOcrFunctionKey=Order context:numer_zamowienia",
                "extraFieldVariable=sposob_platnosci", "extraFieldsKey=forma_platnosci",
                "extraFieldEnums=Przelew|Gotówka", "extraFieldPattern=.+");

        assertEquals("FV/V/3", var(processId, "nr_faktury"));
        assertEquals("5260250274", var(processId, "sprzedawca_nip"));
        assertEquals(369.0, var(processId, "razem_brutto"));
        assertEquals("Order ZAM/7", var(processId, "nabywca_nazwa"));
        assertEquals("Przelew", var(processId, "sposob_platnosci"));
        // The report lists the extra-call answers as indented "key = value" lines.
        assertTrue(result.contains("\n  INVOICE_VendorTaxId = 5260250274\n"), result);
        assertTrue(result.contains("\n  numer_zamowienia = ZAM/7"), result);
        // The extra call's answer is cached on the row as JSON, together with a non-null update
        // time.
        String cache = row(processId, "openai_content, openai_last_update_date is not null");
        assertTrue(cache.contains("\"INVOICE_VendorTaxId\":\"5260250274\"") && cache.contains("| TRUE"), cache);
    }

    @Test
    void anExtraFieldAnsweredAsNullIsReadAsAbsent() throws Exception {
        // A JSON null becomes an absent header field, not the text "null".
        StructuredJsonData data = PluginHost.get().context.getBean(ValdadorOcrService.class)
                .convertJSONToStructuredJsonData("{\"forma_platnosci\":null,\"numer_zamowienia\":\"ZAM/7\"}");
        assertNull(data.getHeaderFields().get("forma_platnosci"));
        assertEquals("ZAM/7", data.getHeaderFields().get("numer_zamowienia"));
    }

    @Test
    void modelsListsThePrebuiltModels() throws Exception {
        String models = httpGet("/api/valdadorOcr/models");
        // The models list is a JSON array that starts with the default model and also holds
        // prebuilt-receipt.
        assertTrue(models.startsWith("[\"prebuilt-invoice\",") && models.contains("\"prebuilt-receipt\""), models);
    }

    @Test
    void keysFilterBothListsAndPage() throws Exception {
        // "taxid" matches two keys whatever their case. A start past the matches returns an empty
        // data array with total kept. An empty query lists all 152 keys, so start=150 returns the
        // last two. The last key's description uses the other message prefix, which shows that
        // both lists are included.
        String tax = httpGet("/api/valdadorOcr/keys?query=taxid&start=0&limit=10");
        assertTrue(tax.startsWith("{\"total\":2,") && tax.contains("{\"key\":\"INVOICE_VendorTaxId\",\"type\":\"STRING\","
                + "\"description\":\"plusocr.suncodeocr.context.desc.INVOICE_VendorTaxId\"}"), tax);
        assertEquals("{\"total\":2,\"data\":[]}", httpGet("/api/valdadorOcr/keys?query=taxid&start=10&limit=10"));
        String page = httpGet("/api/valdadorOcr/keys?query=&start=150&limit=10");
        assertTrue(page.startsWith("{\"total\":152,") && page.contains("\"key\":\"INVOICE_PaymentMethod\"")
                && page.endsWith("\"key\":\"INVOICE_OrderNumberFromInvoiceTable\",\"type\":\"STRING_ARRAY\","
                + "\"description\":\"plusocr.suncodeocr.openai.context.desc.INVOICE_OrderNumberFromInvoiceTable\"}]}"), page);
    }

    @Test
    void aNamedConfigurationIsUsedToSendAndToFetch() throws Exception {
        String sample = Files.readString(Path.of("../stubs/sample/config.json"));
        // A second configuration whose only change is the model.
        PluginHost.saveConfig("valdador-receipts", sample.replace("\"prebuilt-invoice\"", "\"prebuilt-receipt\""));
        String processId = sent(List.of("InvoiceId: R/V/1"), "configurationId=valdador-receipts");
        assertTrue(row(processId, "model_id, pcm_config_id").contains("prebuilt-receipt | valdador-receipts"));

        // An unknown id in the list does not stop the fetch; two runs are needed because the first
        // read finds the analysis still running.
        fetch("configurationIds=valdador-receipts,no-such-configuration");
        fetch("configurationIds=valdador-receipts");
        String row = row(processId, "processed, content");
        // The docType of receipt shows that the named configuration's model was used for the
        // stored analysis.
        assertTrue(row.startsWith("processed | content\nTRUE | ") && row.contains("\"docType\":\"receipt\""), row);

        String unknown = startProcess(pdf("invoice-unknown.pdf", "InvoiceId: R/V/2"));
        // Sending with a configuration id that has no file throws and writes "error" into passed.
        assertThrows(AcceptanceException.class, () -> runApp("skanujto-application", unknown, "provider=VALDADOR_OCR",
                "passed=passed", "document_classes=Invoice", "configurationId=no-such-configuration"));
        assertEquals("error", var(unknown, "passed"));
    }

    @Test
    void totalsAreAskedOfTheExtraCallOnlyWhenTheyDoNotAddUp() throws Exception {
        // 100.10 + 23.02 = 123.12, so the totals add up and are taken from the analysis as they
        // are.
        String exact = analysed("InvoiceId: FV/V/4",
                "SubTotal.Amount: 100.10", "TotalTax.Amount: 23.02", "InvoiceTotal.Amount: 123.12");
        map(exact, "valueVariable=razem_netto,razem_vat,razem_brutto",
                "valdadorOcrKey=INVOICE_SubTotal.Amount,INVOICE_TotalTax.Amount,INVOICE_InvoiceTotal.Amount");
        assertEquals(100.10, var(exact, "razem_netto"));
        assertEquals(23.02, var(exact, "razem_vat"));
        assertEquals(123.12, var(exact, "razem_brutto"));

        // 300.00 + 69.00 = 369.00, not the analysed 309.00, so the total is asked of the extra
        // call, which answers 369.00.
        String misread = analysed("InvoiceId: FV/V/5",
                "SubTotal.Amount: 300.00", "TotalTax.Amount: 69.00", "InvoiceTotal.Amount: 309.00",
                "INVOICE_SubTotal.Amount: 300.00", "INVOICE_TotalTax.Amount: 69.00", "INVOICE_InvoiceTotal.Amount: 369.00");
        map(misread, "valueVariable=razem_brutto", "valdadorOcrKey=INVOICE_InvoiceTotal.Amount");
        assertEquals(369.0, var(misread, "razem_brutto"));
    }

    @Test
    void aFailedIbanInAFunctionIsAskedAsATableColumn() throws Exception {
        // The two IBAN lines differ only in their last digit. The PaymentDetails value is the
        // failing one, and the function falls back to the value on the IBAN line, which ends in
        // 874.
        String processId = analysed("InvoiceId: FV/V/6", "PaymentDetails.IBAN: PL61109010140000071219812875",
                "IBAN: PL61109010140000071219812874");
        map(processId, "valueVariable=nr_faktury", "valdadorOcrKey=INVOICE_InvoiceId",
                "functionVariable=konto_bankowe", "valdadorOcrFunctionKey=IBAN context:INVOICE_PaymentDetails.IBAN");
        assertEquals("IBAN PL61109010140000071219812874", var(processId, "konto_bankowe"));
    }

    @Test
    void theOriginalInvoiceNumberExcludesTheInvoiceItsOwnIdOnEveryInvoice() throws Exception {
        // Both invoices are analysed before either is mapped, so both rows exist together. The
        // first keeps its different original number; the second's equals its own id and maps to
        // null.
        String first = analysed("InvoiceId: FV/V/7", "numer_faktury_pierwotnej: FV/V/1");
        String second = analysed("InvoiceId: FV/V/8", "numer_faktury_pierwotnej: FV/V/8");
        map(first, "valueVariable=nr_faktury", "valdadorOcrKey=INVOICE_OriginalInvoiceNumber");
        map(second, "valueVariable=nr_faktury", "valdadorOcrKey=INVOICE_OriginalInvoiceNumber");
        assertEquals("FV/V/1", var(first, "nr_faktury"));
        assertNull(var(second, "nr_faktury"));
    }

    @Test
    void theExtraFieldAnswerIsCachedForADay() throws Exception {
        String processId = analysed("InvoiceId: FV/V/9", "VendorTaxId: PL5260250275", "INVOICE_VendorTaxId: 5260250274",
                "SubTotal.Amount: 300.00", "TotalTax.Amount: 69.00", "InvoiceTotal.Amount: 369.00");
        String[] args = {"valueVariable=sprzedawca_nip", "valdadorOcrKey=INVOICE_VendorTaxId"};
        // The first mapping fills the cache. The cached value is then overwritten directly, and a
        // mapping within the day returns the overwritten value, which shows the cache is read.
        // Moving the update time back 25 hours makes it stale, so the next mapping calls again and
        // gets the PDF's value.
        map(processId, args);
        sql("update pm_ocr_valdador_ocr_data set openai_content = '{\"INVOICE_VendorTaxId\":\"7740001454\"}'"
                + " where process_id = '" + processId + "'");
        map(processId, args);
        assertEquals("7740001454", var(processId, "sprzedawca_nip"));

        sql("update pm_ocr_valdador_ocr_data set openai_last_update_date = dateadd('HOUR', -25, openai_last_update_date)"
                + " where process_id = '" + processId + "'");
        map(processId, args);
        assertEquals("5260250274", var(processId, "sprzedawca_nip"));
    }

    @Test
    void interruptDecidesWhetherAnUnreadableKeyStopsTheMapping() throws Exception {
        // The position line has an empty quantity field, which makes a key unreadable. With
        // interrupt=false the invoice id still maps; with interrupt=true the same mapping throws,
        // although the key it asks for was read.
        String processId = analysed("InvoiceId: FV/V/10", "Pozycja: Widget; ; szt; 50.00; 100.00; 23; 123.00; 23.00");
        map(processId, "interrupt=false", "valueVariable=nr_faktury", "valdadorOcrKey=INVOICE_InvoiceId");
        assertEquals("FV/V/10", var(processId, "nr_faktury"));
        assertThrows(AcceptanceException.class, () ->
                map(processId, "interrupt=true", "valueVariable=nr_faktury", "valdadorOcrKey=INVOICE_InvoiceId"));
    }
}
