package standin.services;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import standin.Settings;

/**
 * Stand-in for the "Valdador OCR" proxy (a gateway in front of Azure AI Document Intelligence and OpenAI), as called
 * by the plug-in's {@code com.valdador.plusocr.suncodeocr.service.ValdadorOcrServiceImpl}. Served under any base path
 * (the plug-in's {@code valdadorOcr.endpoint}):
 * <ul>
 * <li>{@code POST .../documentintelligence/documentModels/{model}:analyze} and
 * {@code .../documentClassifiers/{model}:analyze} (multipart {@code file}): keep the file in memory and answer 202
 * with the headers {@code apim-request-id} and {@code Operation-Location}; a missing or empty file gives 400.</li>
 * <li>{@code GET .../documentintelligence/{documentModels|documentClassifiers}/{model}/analyzeResults/{id}}: the
 * analyze operation as the Azure SDK 1.0.0-beta.4 reads it ({@code AnalyzeResultOperation}): status {@code running}
 * on the first read, then {@code succeeded} with {@code analyzeResult} ({@code apiVersion}, {@code modelId},
 * {@code content} = the document text, {@code pages[]}, {@code documents[]}). An id made with another operator or
 * model gives 404.</li>
 * <li>{@code POST .../documentintelligence/readFieldsFromInvoiceContent} (form {@code invoiceContent},
 * {@code fieldDefinitions}, {@code knownData}): a flat JSON object, see below. {@code knownData} is not used.</li>
 * </ul>
 * Every call needs the header {@code Ocp-Apim-Subscription-Key} equal to {@code Settings.ocrProxyApiKey()}; otherwise
 * 401 (the client turns it into an {@code ApiResponseFailedException}, or an empty result for readFields).
 * <p>
 * What it reads from the document text (see {@link DocumentText}):
 * <ul>
 * <li>Document models: the invoice fields the plug-in reads ({@code ValdadorOcrKey}), one line each, named as the
 * plug-in's key without {@code INVOICE_}: text fields ({@link #STRINGS}, e.g. {@code InvoiceId: FV/1/2024},
 * {@code VendorTaxId: 521-000-00-00}), dates ({@link #DATES}, e.g. {@code InvoiceDate: 2024-03-01}), amounts
 * ({@link #CURRENCIES} with {@code .Amount}, {@code .CurrencyCode}, {@code .CurrencySymbol}, e.g.
 * {@code InvoiceTotal.Amount: 123.00}; the code falls back to the {@code CurrencyCode:} line), addresses
 * ({@link #ADDRESSES} with the parts of {@link #ADDRESS_PARTS}, e.g. {@code VendorAddress.City: Warszawa}) and
 * {@code PaymentDetails.IBAN: ...} / {@code PaymentDetails.SWIFT: ...} (one account per pair of lines). The shared item
 * lines {@code Pozycja: name; quantity; unit; unit price; net; VAT rate; gross; VAT[; product code]} become
 * {@code Items} with {@code Description, Quantity, Unit, UnitPrice, Amount} (the net amount){@code , TaxRate, Tax,
 * ProductCode}. The document type is the model id without {@code prebuilt-}.</li>
 * <li>Classifiers: {@code DocType: x} gives {@code documents[0].docType} ({@code unknown} without the line),
 * {@code Confidence: 0.93} its confidence (0 without the line: a document without these lines is not recognised).</li>
 * <li>readFieldsFromInvoiceContent: each requested field {@code id} is looked up as an {@code id: value} line of
 * {@code invoiceContent}. A field without {@code tableName} becomes a top-level value; a field with one is read as
 * {@code id: value1; value2; ...} and fills column {@code id} of the rows of the array {@code tableName} (an empty
 * array when no column has a line). Type {@code number} gives a JSON number, format {@code date} a
 * {@code yyyy-MM-dd} text; a value outside non-empty {@code enumValues} (compared ignoring case) or not matching
 * {@code pattern} is left out, as is a field without a line.</li>
 * </ul>
 */
final class OcrProxyStandIn implements HttpHandler {

    static final List<String> STRINGS = List.of("CustomerId", "PurchaseOrder", "InvoiceId", "VendorName",
            "VendorAddressRecipient", "CustomerName", "CustomerAddressRecipient", "BillingAddressRecipient",
            "ShippingAddressRecipient", "RemittanceAddressRecipient", "ServiceAddressRecipient", "VendorTaxId",
            "CustomerTaxId", "PaymentTerm", "KVKNNumber", "CurrencyCode");
    static final List<String> DATES = List.of("InvoiceDate", "DueDate", "ServiceStartDate", "ServiceEndDate");
    static final List<String> CURRENCIES = List.of("SubTotal", "TotalDiscount", "TotalTax", "InvoiceTotal", "AmountDue",
            "PreviousUnpaidBalance");
    static final List<String> ADDRESSES = List.of("VendorAddress", "CustomerAddress", "BillingAddress",
            "ShippingAddress", "RemittanceAddress", "ServiceAddress");
    static final List<String> ADDRESS_PARTS = List.of("City", "CityDistrict", "CountryRegion", "House", "HouseNumber",
            "Level", "POBox", "PostalCode", "Road", "State", "StateDistrict", "StreetAddress", "Suburb", "Unit");

    private static final String DEFAULT_API_VERSION = "2024-11-30";
    private static final double PAGE_WIDTH = 8.2639;
    private static final double PAGE_HEIGHT = 11.6944;
    private static final Pattern ANALYZE =
            Pattern.compile("(.*)/documentintelligence/(documentModels|documentClassifiers)/([^/]+):analyze");
    private static final Pattern RESULT =
            Pattern.compile(".*/documentintelligence/(documentModels|documentClassifiers)/([^/]+)/analyzeResults/([^/]+)");

    private record Operation(String operator, String model, String apiVersion, DocumentText text, Instant created,
                             AtomicInteger reads) {
    }

    private final Map<String, Operation> operations = new ConcurrentHashMap<>();

    static Http.Server start(int port) {
        return Http.start("OCR proxy stand-in", port, "/", new OcrProxyStandIn());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Settings.ocrProxyApiKey().equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            Http.send(exchange, 401, Http.object().put("statusCode", 401)
                    .put("message", "Access denied due to invalid subscription key."));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher m;
        if ((m = ANALYZE.matcher(path)).matches() && method.equals("POST")) {
            analyze(exchange, m.group(1), m.group(2), m.group(3));
        } else if ((m = RESULT.matcher(path)).matches() && method.equals("GET")) {
            Operation operation = operations.get(m.group(3));
            if (operation == null || !operation.operator().equals(m.group(1)) || !operation.model().equals(m.group(2))) {
                Http.send(exchange, 404, error("NotFound", "Resource not found."));
            } else {
                Http.send(exchange, 200, result(operation));
            }
        } else if (path.endsWith("/documentintelligence/readFieldsFromInvoiceContent") && method.equals("POST")) {
            Map<String, String> form = Http.urlEncoded(new String(Http.body(exchange), StandardCharsets.UTF_8));
            JsonNode definitions = Http.JSON.readTree(form.getOrDefault("fieldDefinitions", "[]"));
            Http.send(exchange, 200, readFields(DocumentText.of(form.getOrDefault("invoiceContent", "")), definitions));
        } else {
            Http.send(exchange, 404, error("NotFound", "Resource not found."));
        }
    }

    private void analyze(HttpExchange exchange, String base, String operator, String model) throws IOException {
        Http.Part file = Http.isMultipart(exchange) ? Http.part(Http.multipart(exchange, Http.body(exchange)), "file") : null;
        if (file == null || file.bytes().length == 0) {
            Http.send(exchange, 400, error("InvalidRequest", "No file was sent."));
            return;
        }
        DocumentText text;
        try {
            text = DocumentText.read(file.bytes());
        } catch (RuntimeException e) {
            Http.send(exchange, 400, error("InvalidContent", e.getMessage()));
            return;
        }
        String apiVersion = Http.query(exchange).getOrDefault("api-version", DEFAULT_API_VERSION);
        String id = UUID.randomUUID().toString();
        operations.put(id, new Operation(operator, model, apiVersion, text, Instant.now(), new AtomicInteger()));
        exchange.getResponseHeaders().set("apim-request-id", id);
        exchange.getResponseHeaders().set("Operation-Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + base + "/documentintelligence/" + operator + "/" + model + "/analyzeResults/" + id
                + "?api-version=" + apiVersion);
        Http.send(exchange, 202, null);
    }

    private static ObjectNode result(Operation operation) {
        ObjectNode answer = Http.object();
        boolean ready = operation.reads().getAndIncrement() > 0;
        answer.put("status", ready ? "succeeded" : "running");
        answer.put("createdDateTime", operation.created().toString());
        answer.put("lastUpdatedDateTime", Instant.now().toString());
        if (!ready) {
            return answer;
        }
        DocumentText text = operation.text();
        ObjectNode result = answer.putObject("analyzeResult");
        result.put("apiVersion", operation.apiVersion());
        result.put("modelId", operation.model());
        result.put("stringIndexType", "utf16CodeUnit");
        result.put("content", text.content);
        ArrayNode pages = result.putArray("pages");
        int offset = 0;
        for (int i = 0; i < text.pages.size(); i++) {
            ObjectNode page = pages.addObject().put("pageNumber", i + 1).put("angle", 0.0).put("width", PAGE_WIDTH)
                    .put("height", PAGE_HEIGHT).put("unit", "inch");
            span(page, offset, text.pages.get(i).length());
            page.putArray("words");
            page.putArray("lines");
            offset += text.pages.get(i).length() + 1;
        }
        ObjectNode document = result.putArray("documents").addObject();
        if (operation.operator().equals("documentClassifiers")) {
            String docType = text.value("DocType");
            Double confidence = DocumentText.number(text.value("Confidence"));
            document.put("docType", docType == null ? "unknown" : docType);
            document.put("confidence", confidence == null ? 0.0 : confidence);
        } else {
            document.put("docType", operation.model().replaceFirst("^prebuilt-", ""));
            document.put("confidence", 1.0);
            document.set("fields", fields(text));
        }
        ArrayNode regions = document.putArray("boundingRegions");
        for (int i = 0; i < text.pages.size(); i++) {
            regions.addObject().put("pageNumber", i + 1).putArray("polygon")
                    .add(0.0).add(0.0).add(PAGE_WIDTH).add(0.0).add(PAGE_WIDTH).add(PAGE_HEIGHT).add(0.0).add(PAGE_HEIGHT);
        }
        span(document, 0, text.content.length());
        return answer;
    }

    private static ObjectNode fields(DocumentText text) {
        ObjectNode fields = Http.object();
        for (String name : STRINGS) {
            putString(fields, name, text.value(name));
        }
        for (String name : DATES) {
            String value = text.value(name);
            if (value != null) {
                ObjectNode field = field(fields, name, "date", value);
                if (DocumentText.isoDate(value) != null) {
                    field.put("valueDate", DocumentText.isoDate(value));
                }
            }
        }
        String currencyCode = text.value("CurrencyCode");
        for (String name : CURRENCIES) {
            putCurrency(fields, name, text.value(name + ".Amount"), text.value(name + ".CurrencyCode") != null
                    ? text.value(name + ".CurrencyCode") : currencyCode, text.value(name + ".CurrencySymbol"));
        }
        for (String name : ADDRESSES) {
            Map<String, String> parts = new LinkedHashMap<>();
            for (String part : ADDRESS_PARTS) {
                if (text.value(name + "." + part) != null) {
                    String key = part.equals("POBox") ? "poBox" : Character.toLowerCase(part.charAt(0)) + part.substring(1);
                    parts.put(key, text.value(name + "." + part));
                }
            }
            if (!parts.isEmpty()) {
                ObjectNode address = field(fields, name, "address", String.join(", ", parts.values()))
                        .putObject("valueAddress");
                parts.forEach(address::put);
            }
        }
        List<String> ibans = text.values("PaymentDetails.IBAN");
        List<String> swifts = text.values("PaymentDetails.SWIFT");
        if (!ibans.isEmpty() || !swifts.isEmpty()) {
            ArrayNode accounts = field(fields, "PaymentDetails", "array", null).putArray("valueArray");
            for (int i = 0; i < Math.max(ibans.size(), swifts.size()); i++) {
                ObjectNode account = field(accounts.addObject(), "object", null).putObject("valueObject");
                putString(account, "IBAN", i < ibans.size() ? ibans.get(i) : null);
                putString(account, "SWIFT", i < swifts.size() ? swifts.get(i) : null);
            }
        }
        List<String[]> items = text.items();
        if (!items.isEmpty()) {
            ArrayNode rows = field(fields, "Items", "array", null).putArray("valueArray");
            for (String[] item : items) {
                ObjectNode row = field(rows.addObject(), "object", null).putObject("valueObject");
                putString(row, "Description", item[0]);
                Double quantity = DocumentText.number(item[1]);
                if (quantity != null) {
                    field(row, "Quantity", "number", item[1]).put("valueNumber", quantity);
                }
                putString(row, "Unit", item[2]);
                putCurrency(row, "UnitPrice", item[3], currencyCode, null);
                putCurrency(row, "Amount", item[4], currencyCode, null);
                putString(row, "TaxRate", item[5]);
                putCurrency(row, "Tax", item[7], currencyCode, null);
                putString(row, "ProductCode", item[8]);
            }
        }
        return fields;
    }

    private static ObjectNode field(ObjectNode parent, String name, String type, String content) {
        return field(parent.putObject(name), type, content);
    }

    private static ObjectNode field(ObjectNode field, String type, String content) {
        field.put("type", type);
        if (content != null) {
            field.put("content", content);
        }
        field.put("confidence", 1.0);
        return field;
    }

    private static void putString(ObjectNode parent, String name, String value) {
        if (value != null) {
            field(parent, name, "string", value).put("valueString", value);
        }
    }

    private static void putCurrency(ObjectNode parent, String name, String amount, String code, String symbol) {
        Double number = DocumentText.number(amount);
        if (number == null) {
            return;
        }
        ObjectNode value = field(parent, name, "currency", amount).putObject("valueCurrency").put("amount", number);
        if (code != null) {
            value.put("currencyCode", code);
        }
        if (symbol != null) {
            value.put("currencySymbol", symbol);
        }
    }

    private static void span(ObjectNode node, int offset, int length) {
        node.putArray("spans").addObject().put("offset", offset).put("length", length);
    }

    private static ObjectNode readFields(DocumentText text, JsonNode definitions) {
        ObjectNode answer = Http.object();
        for (JsonNode definition : definitions) {
            String id = definition.path("id").asText();
            String tableName = definition.path("tableName").asText("");
            String line = text.value(id);
            if (tableName.isEmpty()) {
                JsonNode value = line == null ? null : fieldValue(definition, line);
                if (value != null) {
                    answer.set(id, value);
                }
                continue;
            }
            ArrayNode rows = answer.has(tableName) ? (ArrayNode) answer.get(tableName) : answer.putArray(tableName);
            if (line == null) {
                continue;
            }
            String[] cells = DocumentText.cells(line, 0);
            for (int i = 0; i < cells.length; i++) {
                ObjectNode row = i < rows.size() ? (ObjectNode) rows.get(i) : rows.addObject();
                JsonNode value = cells[i] == null ? null : fieldValue(definition, cells[i]);
                if (value != null) {
                    row.set(id, value);
                }
            }
        }
        return answer;
    }

    /** The value as the field definition asks for it, or null when it does not fit the definition. */
    private static JsonNode fieldValue(JsonNode definition, String value) {
        String pattern = definition.path("pattern").asText("");
        if (!pattern.isEmpty() && !Pattern.compile(pattern).matcher(value).matches()) {
            return null;
        }
        String result = value;
        boolean enumerated = false;
        for (JsonNode allowed : definition.path("enumValues")) {
            if (!allowed.asText().isEmpty()) {
                enumerated = true;
                if (allowed.asText().toLowerCase(Locale.ROOT).equals(value.toLowerCase(Locale.ROOT))) {
                    return Http.JSON.getNodeFactory().textNode(allowed.asText());
                }
            }
        }
        if (enumerated) {
            return null;
        }
        if (definition.path("type").asText().equals("number")) {
            Double number = DocumentText.number(value);
            return number == null ? null : Http.JSON.getNodeFactory().numberNode(number);
        }
        String format = definition.path("format").asText("");
        if (format.equals("date")) {
            result = DocumentText.isoDate(value);
        }
        return result == null ? null : Http.JSON.getNodeFactory().textNode(result);
    }

    private static ObjectNode error(String code, String message) {
        ObjectNode answer = Http.object();
        answer.putObject("error").put("code", code).put("message", message);
        return answer;
    }
}
