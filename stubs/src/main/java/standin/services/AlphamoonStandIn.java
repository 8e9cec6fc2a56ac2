package standin.services;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import standin.Settings;

/**
 * Stand-in for the Alphamoon.ai API, as called by the plug-in's
 * {@code com.valdador.plusocr.alphamoon.rest.AlphamoonServiceImpl}, served under {@value #BASE} (the path of the
 * plug-in's coded URL; its base URL setting points at {@code http://localhost:<alphamoonPort><BASE>}):
 * <ul>
 * <li>{@code POST /processes/{id}/files/binary} (multipart {@code file}): keeps the file in memory as a new collection
 * and answers {@code {"collectionId": ...}}. An unknown process gives 404, a missing or empty file 400.</li>
 * <li>{@code GET /processes}: {@code {"processes":[{"id","name"}]}}, the processes of the account, taken from the system
 * property {@code standin.alphamoon.processes} ({@code id=name} pairs separated by commas, default
 * {@code invoices=Invoices}).</li>
 * <li>{@code GET /results/{collectionId}}: {@code results[0]} with {@code status}, {@code createdAt} and
 * {@code documents[0]} ({@code status}, {@code extractedData}, {@code extractedTables.invoice_items_table}). The first
 * read answers status {@code In Progress} with nothing extracted, later reads {@code Completed}.</li>
 * <li>{@code DELETE /collections/{collectionId}}: 204, or 404 for an unknown collection.</li>
 * </ul>
 * Every call needs {@code Authorization: Basic base64(key)} with the key of {@code Settings.alphamoonApiKey()};
 * otherwise 401 (the client logs it and carries on with an empty answer).
 * <p>
 * What it reads from the document text (see {@link DocumentText}): one {@code name: value} line per extracted field,
 * the name being the snake_case field name ({@code invoice_number: FV/1/2024}, {@code total_amount: 123.00}, ...; the
 * standard ones are {@link #FIELDS}; any other lower-case snake_case name is a custom field of the process and is
 * extracted as well), and the shared item lines
 * {@code Pozycja: name; quantity; unit; unit price; net; VAT rate; gross; VAT[; product code[; net unit price[;
 * purchase order number]]]}, which become the rows of {@code invoice_items_table} with header labels
 * {@code table_items_position} (the row number), {@code _description, _quantity, _unit, _unit_price, _net_amount,
 * _tax_rate, _amount} (gross), {@code _tax_amount}, {@code _product_code}, {@code _net_unit_price} and
 * {@code _purchase_order_number}. Values are passed on as written.
 */
final class AlphamoonStandIn implements HttpHandler {

    static final String BASE = "/api/v0.3";

    static final List<String> FIELDS = List.of("account_number", "bank_name", "billing_address", "billing_email",
            "billing_name", "billing_vat_number", "buyer_email", "buyer_id", "buyer_address", "buyer_name", "buyer_phone",
            "buyer_vat_number", "company_number", "currency", "delivery_date", "iban", "invoice_date", "invoice_number",
            "order_date", "payment_due_date", "payment_method", "payment_term", "purchase_order_number",
            "receiver_address", "receiver_name", "receiver_nip", "receiver_phone", "sell_date", "seller_address",
            "seller_email", "seller_name", "seller_phone", "seller_vat_number", "seller_website", "sort_code", "swift",
            "total_amount", "total_amount_due", "total_net_amount", "total_tax_amount");
    /** The header label of each cell of an item line, in the order of {@link DocumentText#items()}. */
    private static final List<String> ITEM_LABELS = List.of("description", "quantity", "unit", "unit_price",
            "net_amount", "tax_rate", "amount", "tax_amount", "product_code", "net_unit_price", "purchase_order_number");
    /** A line of a custom field: a lower-case snake_case name (the other services' names are capitalised). */
    private static final Pattern CUSTOM_FIELD = Pattern.compile("(?m)^\\s*([a-z][a-z0-9_]*)\\s*:");

    private static final Pattern UPLOAD = Pattern.compile("/processes/([^/]+)/files/binary");
    private static final Pattern RESULTS = Pattern.compile("/results/([^/]+)");
    private static final Pattern COLLECTION = Pattern.compile("/collections/([^/]+)");

    private record Collection(String id, String fileName, DocumentText text, Instant createdAt, AtomicInteger reads) {
    }

    private final Map<String, Collection> collections = new ConcurrentHashMap<>();

    static Http.Server start(int port) {
        return Http.start("Alphamoon stand-in", port, BASE + "/", new AlphamoonStandIn());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            Http.send(exchange, 401, Http.object().put("detail", "Invalid API key"));
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String method = exchange.getRequestMethod();
        Matcher m;
        if ((m = UPLOAD.matcher(path)).matches() && method.equals("POST")) {
            upload(exchange, m.group(1));
        } else if (path.equals("/processes") && method.equals("GET")) {
            ObjectNode answer = Http.object();
            ArrayNode list = answer.putArray("processes");
            processes().forEach((id, name) -> list.addObject().put("id", id).put("name", name));
            Http.send(exchange, 200, answer);
        } else if ((m = RESULTS.matcher(path)).matches() && method.equals("GET")) {
            results(exchange, collections.get(m.group(1)));
        } else if ((m = COLLECTION.matcher(path)).matches() && method.equals("DELETE")) {
            if (collections.remove(m.group(1)) == null) {
                Http.send(exchange, 404, Http.object().put("detail", "Collection not found"));
            } else {
                Http.send(exchange, 204, null);
            }
        } else {
            Http.send(exchange, 404, Http.object().put("detail", "Not found"));
        }
    }

    private static boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            String key = new String(Base64.getDecoder().decode(header.substring(6).strip()), StandardCharsets.UTF_8);
            return key.equals(Settings.alphamoonApiKey());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> processes() {
        Map<String, String> processes = new LinkedHashMap<>();
        for (String pair : Settings.get("standin.alphamoon.processes", "invoices=Invoices").split(",")) {
            String[] idName = pair.split("=", 2);
            if (!idName[0].isBlank()) {
                processes.put(idName[0].strip(), idName.length > 1 ? idName[1].strip() : idName[0].strip());
            }
        }
        return processes;
    }

    private void upload(HttpExchange exchange, String process) throws IOException {
        if (!processes().containsKey(process)) {
            Http.send(exchange, 404, Http.object().put("detail", "Process " + process + " not found"));
            return;
        }
        Http.Part file = Http.isMultipart(exchange) ? Http.part(Http.multipart(exchange, Http.body(exchange)), "file") : null;
        if (file == null || file.bytes().length == 0) {
            Http.send(exchange, 400, Http.object().put("detail", "No file"));
            return;
        }
        DocumentText text;
        try {
            text = DocumentText.read(file.bytes());
        } catch (RuntimeException e) {
            Http.send(exchange, 400, Http.object().put("detail", e.getMessage()));
            return;
        }
        Collection collection = new Collection(UUID.randomUUID().toString(), file.fileName(), text, Instant.now(),
                new AtomicInteger());
        collections.put(collection.id(), collection);
        Http.send(exchange, 200, Http.object().put("collectionId", collection.id()));
    }

    private void results(HttpExchange exchange, Collection collection) throws IOException {
        if (collection == null) {
            Http.send(exchange, 404, Http.object().put("detail", "Collection not found"));
            return;
        }
        boolean ready = collection.reads().getAndIncrement() > 0;
        String status = ready ? "Completed" : "In Progress";
        DocumentText text = collection.text();

        ObjectNode answer = Http.object();
        ObjectNode result = answer.putArray("results").addObject();
        result.put("fileId", collection.id());
        result.put("fileName", collection.fileName());
        result.putObject("status").put("status", status);
        result.put("totalPages", text.pages.size());
        result.put("createdAt", collection.createdAt().toString());
        ObjectNode document = result.putArray("documents").addObject();
        document.put("documentId", collection.id());
        document.put("name", collection.fileName());
        document.putObject("status").put("status", status);
        ObjectNode data = document.putObject("extractedData");
        ObjectNode tables = document.putObject("extractedTables");
        ArrayNode missing = document.putArray("missingExtractions");
        if (!ready) {
            Http.send(exchange, 200, answer);
            return;
        }
        for (String field : FIELDS) {
            String value = text.value(field);
            if (value == null) {
                missing.add(field);
            } else {
                data.putArray(field).addObject().put("value", value).put("rawValue", value).put("confidence", 1.0);
            }
        }
        for (Matcher custom = CUSTOM_FIELD.matcher(text.content); custom.find(); ) {
            String value = text.value(custom.group(1));
            if (value != null && !FIELDS.contains(custom.group(1))) {
                data.putArray(custom.group(1)).addObject().put("value", value).put("rawValue", value).put("confidence", 1.0);
            }
        }
        List<String[]> items = text.items();
        if (!items.isEmpty()) {
            ObjectNode table = tables.putArray("invoice_items_table").addObject().put("id", "invoice_items_table");
            ArrayNode rows = table.putArray("rows");
            for (int r = 0; r < items.size(); r++) {
                ArrayNode row = rows.addArray();
                row.addObject().put("id", r + 1 + ".0").put("headerLabel", "table_items_position")
                        .put("text", String.valueOf(r + 1));
                for (int c = 0; c < ITEM_LABELS.size(); c++) {
                    if (c < items.get(r).length && items.get(r)[c] != null) {
                        row.addObject().put("id", (r + 1) + "." + (c + 1))
                                .put("headerLabel", "table_items_" + ITEM_LABELS.get(c)).put("text", items.get(r)[c]);
                    }
                }
            }
        }
        Http.send(exchange, 200, answer);
    }
}
