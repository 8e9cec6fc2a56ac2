package standin.services;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import standin.Settings;

/**
 * Stand-in for the document-reading service skanuj.to, as called by the plug-in's
 * {@code com.valdador.plusocr.rest.SkanujToConnection}. Served under any base path (the plug-in's {@code skanujTo.apiUrl}):
 * <ul>
 * <li>{@code POST auth}: form {@code email} plus {@code apikey} or {@code password}, checked against
 * {@code Settings.skanujToLogin()} and {@code skanujToApiKey()} / {@code skanujToPassword()}. Answers
 * {@code {"code":10,"token":...}}; wrong credentials give {@code {"code":20,"message":...}} (the client sees a code
 * other than 10 as a refusal).</li>
 * <li>{@code POST document} (multipart {@code mode=upload-file}, {@code extra}, {@code file}; headers {@code token},
 * {@code company_id}): keeps the file in memory and answers {@code good-uploads[0].doc_id/notice} and
 * {@code bad-uploads}. The same file again for the same company gives notice {@code file_already_exists} with the
 * earlier doc_id, or a new document when {@code extra.forceUploadExisted} is 1. A missing or empty file, or another
 * mode, goes to {@code bad-uploads}.</li>
 * <li>{@code GET document/mode/one-xt?id=}: the first read of a document answers {@code type -1} (still processing),
 * later reads {@code type} (the {@code extra.type} sent with the upload, 0 when none), {@code description},
 * {@code attributes} and {@code positions}. A document of another company ({@code company_id}) or an unknown id gives
 * 404.</li>
 * <li>{@code DELETE document?id=}: {@code {"code":10}}, or {@code {"code":30,...}} for an unknown id.</li>
 * </ul>
 * A missing or unknown {@code token} header gives HTTP 401 {@code {"code":21,...}}. The codes other than 10 are this
 * stand-in's own.
 * <p>
 * What it reads from the document text (see {@link DocumentText}): one {@code Name: value} line per attribute, the
 * name being the attribute's JSON key ({@code NrFaktury: FV/1/2024}, {@code RazemBrutto: 123.00}, ...; the list is
 * {@link #ATTRIBUTES} and {@link #PLAIN_ATTRIBUTES}), {@code Opis: ...} for the description, and the shared item lines
 * {@code Pozycja: name; quantity; unit; unit price; net; VAT rate; gross; VAT[; product code]}, which become
 * {@code positions[]} with {@code Nazwa, Ilosc, Jednostka, Cena, Netto, StawkaVAT, Brutto, VAT, product_code}.
 * Attribute values are passed on as written.
 */
final class SkanujToStandIn implements HttpHandler {

    /** Attributes answered as {@code {"value": ...}}. */
    static final List<String> ATTRIBUTES = List.of("NrFaktury", "SprzedawcaNazwa", "SprzedawcaNip", "SprzedawcaAdres",
            "SprzedawcaKod", "SprzedawcaMiejscowosc", "NabywcaNazwa", "NabywcaNip", "NabywcaAdres", "NabywcaKod",
            "NabywcaMiejscowosc", "DataSprzedazy", "DataWystawienia", "TerminPlatnosci", "SposobPlatnosci", "Waluta",
            "RazemNetto", "RazemVAT", "RazemBrutto", "MiesiacKsiegowy", "KontoBankowe", "ZaplaconoKwota", "DataWplywu",
            "CzyNieKompletnaPozycja", "NettoWalutaPodstawowa", "BruttoWalutaPodstawowa", "VatWalutaPodstawowa",
            "NrZamowienia", "DataZamowienia", "KursWaluty", "Korygujaca", "FakturaKorygowana", "PrzyczynaKorekty",
            "PodzielonaPlatnosc");
    /** Attributes answered as plain text. */
    static final List<String> PLAIN_ATTRIBUTES = List.of("Kategoria", "KategoriaId", "CategoryDesc");

    private record Document(int id, String company, String sha256, DocumentText text, int type, AtomicInteger reads) {
    }

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Document> documents = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1001);

    static Http.Server start(int port) {
        return Http.start("skanuj.to stand-in", port, "/", new SkanujToStandIn());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.endsWith("/auth") && method.equals("POST")) {
            auth(exchange);
        } else if (path.endsWith("/document/mode/one-xt") && method.equals("GET")) {
            withToken(exchange, this::result);
        } else if (path.endsWith("/document") && method.equals("POST")) {
            withToken(exchange, this::upload);
        } else if (path.endsWith("/document") && method.equals("DELETE")) {
            withToken(exchange, this::delete);
        } else {
            Http.send(exchange, 404, message(404, "Not found"));
        }
    }

    private void auth(HttpExchange exchange) throws IOException {
        byte[] body = Http.body(exchange);
        Map<String, String> form = Http.urlEncoded(new String(body, java.nio.charset.StandardCharsets.UTF_8));
        if (Http.isMultipart(exchange)) {
            Http.multipart(exchange, body).forEach(p -> form.putIfAbsent(p.name(), p.text()));
        }
        String apiKey = form.get("apikey");
        boolean ok = Settings.skanujToLogin().equals(form.get("email"))
                && (apiKey != null && !apiKey.isBlank()
                ? Settings.skanujToApiKey().equals(apiKey)
                : Settings.skanujToPassword().equals(form.get("password")));
        if (!ok) {
            Http.send(exchange, 200, message(20, "Invalid login data"));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Http.send(exchange, 200, Http.object().put("code", 10).put("token", token));
    }

    private interface Call {
        void handle(HttpExchange exchange) throws IOException;
    }

    private void withToken(HttpExchange exchange, Call call) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || !tokens.contains(token)) {
            Http.send(exchange, 401, message(21, "Invalid token"));
            return;
        }
        call.handle(exchange);
    }

    private void upload(HttpExchange exchange) throws IOException {
        List<Http.Part> parts = Http.multipart(exchange, Http.body(exchange));
        Http.Part mode = Http.part(parts, "mode");
        Http.Part file = Http.part(parts, "file");
        Http.Part fileName = Http.part(parts, "filename");
        Http.Part extraPart = Http.part(parts, "extra");
        String name = fileName != null ? fileName.text() : file != null ? file.fileName() : null;
        String company = exchange.getRequestHeaders().getFirst("company_id");

        ObjectNode answer = Http.object();
        ArrayNode good = answer.putArray("good-uploads");
        ArrayNode bad = answer.putArray("bad-uploads");
        String error = mode == null || !mode.text().equals("upload-file") ? "unknown mode"
                : file == null || file.bytes().length == 0 ? "no file" : null;
        DocumentText text = null;
        if (error == null) {
            try {
                text = DocumentText.read(file.bytes());
            } catch (RuntimeException e) {
                error = e.getMessage();
            }
        }
        if (error != null) {
            bad.addObject().put("filename", name).put("error", error);
            Http.send(exchange, 200, answer);
            return;
        }

        JsonNode extra = extraPart == null ? Http.object() : Http.JSON.readTree(extraPart.text());
        boolean force = extra.path("forceUploadExisted").asInt(0) == 1;
        String sha256 = sha256(file.bytes());
        Document earlier = documents.values().stream()
                .filter(d -> d.sha256().equals(sha256) && Objects.equals(d.company(), company))
                .findFirst().orElse(null);
        Document document = earlier;
        if (earlier == null || force) {
            document = new Document(nextId.getAndIncrement(), company, sha256, text, extra.path("type").asInt(0),
                    new AtomicInteger());
            documents.put(document.id(), document);
        }
        good.addObject().put("filename", name).put("doc_id", document.id())
                .put("notice", earlier == null ? "uploaded" : "file_already_exists");
        Http.send(exchange, 200, answer);
    }

    private void result(HttpExchange exchange) throws IOException {
        Document document = find(exchange);
        String company = exchange.getRequestHeaders().getFirst("company_id");
        if (document == null || company != null && !company.equals(document.company())) {
            Http.send(exchange, 404, message(30, "Document not found"));
            return;
        }
        ObjectNode answer = Http.object();
        if (document.reads().getAndIncrement() == 0) {
            answer.put("type", -1);
            answer.putObject("attributes");
            answer.putArray("positions");
            Http.send(exchange, 200, answer);
            return;
        }
        DocumentText text = document.text();
        answer.put("type", document.type());
        putText(answer, "description", text.value("Opis"));
        ObjectNode attributes = answer.putObject("attributes");
        for (String attribute : ATTRIBUTES) {
            if (text.value(attribute) != null) {
                attributes.putObject(attribute).put("value", text.value(attribute));
            }
        }
        for (String attribute : PLAIN_ATTRIBUTES) {
            if (text.value(attribute) != null) {
                attributes.put(attribute, text.value(attribute));
            }
        }
        ArrayNode positions = answer.putArray("positions");
        for (String[] item : text.items()) {
            ObjectNode position = positions.addObject();
            putText(position, "Nazwa", item[0]);
            putNumber(position, "Ilosc", item[1]);
            putText(position, "Jednostka", item[2]);
            putNumber(position, "Cena", item[3]);
            putNumber(position, "Netto", item[4]);
            putNumber(position, "StawkaVAT", item[5]);
            putNumber(position, "Brutto", item[6]);
            putNumber(position, "VAT", item[7]);
            putText(position, "product_code", item[8]);
        }
        Http.send(exchange, 200, answer);
    }

    private void delete(HttpExchange exchange) throws IOException {
        Document document = find(exchange);
        if (document == null) {
            Http.send(exchange, 200, message(30, "Document not found"));
            return;
        }
        documents.remove(document.id());
        Http.send(exchange, 200, Http.object().put("code", 10));
    }

    private Document find(HttpExchange exchange) {
        try {
            return documents.get(Integer.valueOf(Http.query(exchange).get("id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static ObjectNode message(int code, String message) {
        return Http.object().put("code", code).put("message", message);
    }

    private static void putText(ObjectNode node, String name, String value) {
        if (value != null) {
            node.put(name, value);
        }
    }

    /** Whole numbers are written without a fraction (Ilosc and StawkaVAT are whole numbers in the plug-in). */
    private static void putNumber(ObjectNode node, String name, String value) {
        Double number = DocumentText.number(value);
        if (number == null) {
            return;
        }
        if (number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE) {
            node.put(name, number.longValue());
        } else {
            node.put(name, number);
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
