/*
 * Exercises the form-key endpoint and the mapping application of the document-intelligence
 * integration without calling the service. Analyses are written straight into
 * pm_ocr_azure_ai_ocr_data with SQL and then mapped into process variables. Key paths use dots to
 * walk into nested fields and item arrays, e.g. Items.Amount.Amount yields one amount per item.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.httpGet;
import static com.valdador.plusocr.PluginHost.pdf;
import static com.valdador.plusocr.PluginHost.runApp;
import static com.valdador.plusocr.PluginHost.sql;
import static com.valdador.plusocr.PluginHost.startProcess;
import static com.valdador.plusocr.PluginHost.var;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

/** The legacy Azure AI form keys (J17) and mapping (J9), on analyses stored with SQL. */
class AzureAiJobsTest {

    /**
     * The mapping application is run under this class name.
     */
    private static final String MAPPING = "plusocr.azureai.autotask.AzureAiProcessMapping";

    /** An analysis as the document-intelligence API returns it, with the fields the tests map. */
    static String analysis(String invoiceId) {
        // Written with single quotes so it stays readable; store() turns them into double quotes
        // before the insert. The invoice has two items, so each array variable gets two entries.
        return "{'status':'succeeded','analyzeResult':{'modelId':'prebuilt-invoice','documents':[{'fields':{"
                + "'InvoiceId':{'valueString':'" + invoiceId + "'},"
                + "'InvoiceDate':{'valueDate':'2026-11-30'},"
                + "'InvoiceTotal':{'valueCurrency':{'amount':369.0,'currencyCode':'PLN'}},"
                + "'Items':{'valueArray':["
                + "{'valueObject':{'Description':{'valueString':'Widget'},'Amount':{'valueCurrency':{'amount':100.0}}}},"
                + "{'valueObject':{'Description':{'valueString':'Service'},'Amount':{'valueCurrency':{'amount':200.0}}}}]}"
                + "}}]}}";
    }

    /**
     * created_at is current_date minus daysAgo, which lets a test store an older and a newer
     * analysis for the same process.
     */
    static void store(String processId, int daysAgo, String json) throws Exception {
        sql("insert into pm_ocr_azure_ai_ocr_data (id, processed, process_id, created_at, content) values ("
                + "next value for pm_ocr_azure_ai_ocr_data_seq, true, '" + processId + "', current_date - " + daysAgo
                + ", '" + json.replace("'", "\"") + "')");
    }

    @Test
    void keysAreFilteredIgnoringCaseAndPaged() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The query matches keys ignoring case. start=1 with limit=1 returns the second of the
        // three matches, while total still counts all three.
        JsonNode page = json.readTree(httpGet("/api/azureai/keys?query=vendoraddress.c&start=1&limit=1"));
        assertEquals(3, page.get("total").asInt(), page.toString());
        assertEquals("VendorAddress.CityDistrict", page.at("/data/0/key").asText());
        assertEquals("STRING", page.at("/data/0/type").asText());

        // A start past the last match gives an empty page with the same total.
        JsonNode past = json.readTree(httpGet("/api/azureai/keys?query=vendoraddress.c&start=10&limit=5"));
        assertEquals(3, past.get("total").asInt());
        assertEquals(0, past.get("data").size());
    }

    @Test
    void mappingCopiesTheNewestAnalysisIntoTheVariables() throws Exception {
        String processId = startProcess(pdf("invoice-az-1.pdf", "NrFaktury: AZ/1"));
        // Two analyses are stored for one process. Only the newer one, stored 0 days ago, may
        // reach the variables, so nr_faktury must read AZ/1 and not AZ/OLD.
        store(processId, 1, analysis("AZ/OLD"));
        store(processId, 0, analysis("AZ/1"));

        // valueVariable and azureAiKey pair up by position. The function key with the context:
        // prefix feeds the currency code into waluta.
        runApp(MAPPING, processId,
                "valueVariable=nr_faktury,razem_brutto,data_wystawienia,pozycja_nazwa,pozycja_netto",
                "azureAiKey=InvoiceId,InvoiceTotal.Amount,InvoiceDate,Items.Description,Items.Amount.Amount",
                "functionVariable=waluta", "azureAiFunctionKey=context:InvoiceTotal.CurrencyCode");

        assertEquals("AZ/1", var(processId, "nr_faktury"));
        assertEquals(369.0, var(processId, "razem_brutto"));
        assertTrue(var(processId, "data_wystawienia") instanceof Date);
        assertArrayEquals(new String[]{"Widget", "Service"}, (Object[]) var(processId, "pozycja_nazwa"));
        assertArrayEquals(new Double[]{100.0, 200.0}, (Object[]) var(processId, "pozycja_netto"));
        assertEquals("PLN", var(processId, "waluta"));
    }

    @Test
    void mappingWithoutAnAnalysisLeavesTheVariables() throws Exception {
        String processId = startProcess(pdf("invoice-az-2.pdf", "NrFaktury: AZ/2"));
        // With no stored analysis the run does not fail, and nr_faktury stays unset.
        runApp(MAPPING, processId, "valueVariable=nr_faktury", "azureAiKey=InvoiceId");
        assertNull(var(processId, "nr_faktury"));
    }

    /** The analysis has no VendorAddress, so reading VendorAddress.City fails; with interrupt that fails the step. */
    @Test
    void mappingWithInterruptFailsOnAFieldTheAnalysisLacks() throws Exception {
        String processId = startProcess(pdf("invoice-az-3.pdf", "NrFaktury: AZ/3"));
        store(processId, 0, analysis("AZ/3"));
        assertThrows(AcceptanceException.class, () -> runApp(MAPPING, processId, "interrupt=true",
                "valueVariable=nr_faktury", "azureAiKey=InvoiceId"));
        assertNull(var(processId, "nr_faktury"));
    }
}
