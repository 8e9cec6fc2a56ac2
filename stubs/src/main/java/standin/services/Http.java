/*
 * Runs small JDK HttpServer instances on the loopback address and gives handlers helpers for
 * reading requests and writing JSON answers. start wraps each handler so the whole request body is
 * buffered before it runs. An exception there is logged and answered with 500 only when no status
 * was sent yet, and the exchange is closed in every case. Query strings and url-encoded forms
 * decode into ordered maps where the first value of a name wins. Multipart bodies are split on the
 * boundary through ISO-8859-1, so part bytes come back unchanged. send writes a JSON body with its
 * length, or headers alone when the body is null.
 */
package standin.services;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of the outside-service stand-ins: the small HTTP plumbing they share (a JDK HTTP server on localhost, request
 * bodies, query strings, url-encoded forms, multipart uploads and JSON answers).
 */
final class Http {

    static final ObjectMapper JSON = new ObjectMapper();

    private static final Logger log = LoggerFactory.getLogger(Http.class);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)[;:]\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** One part of a multipart body. */
    record Part(String name, String fileName, byte[] bytes) {
        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** A started server and the threads that serve it. */
    record Server(HttpServer server, ExecutorService threads) {
        void stop() {
            server.stop(0);
            threads.shutdownNow();
        }
    }

    private Http() {
    }

    /** Starts a server on localhost that hands every request under {@code path} to the handler. */
    static Server start(String label, int port, String path, HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService threads = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, label);
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(threads);
            server.createContext(path, exchange -> {
                try {
                    // read the whole request first, so that a refusal never cuts off a client still sending
                    exchange.setStreams(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()), null);
                    handler.handle(exchange);
                } catch (Exception e) {
                    log.error("{}: {} {} failed", label, exchange.getRequestMethod(), exchange.getRequestURI(), e);
                    if (exchange.getResponseCode() == -1) {
                        send(exchange, 500, JSON.createObjectNode().put("message", String.valueOf(e.getMessage())));
                    }
                } finally {
                    exchange.close();
                }
                log.info("{}: {} {} -> {}", label, exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getResponseCode());
            });
            server.start();
            log.info("{} listening on http://localhost:{}{}", label, port, path);
            return new Server(server, threads);
        } catch (IOException e) {
            throw new UncheckedIOException(label + " cannot listen on port " + port, e);
        }
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    static Map<String, String> query(HttpExchange exchange) {
        return urlEncoded(exchange.getRequestURI().getRawQuery());
    }

    /** Decodes {@code a=1&b=2}; the first value of a name counts. */
    static Map<String, String> urlEncoded(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(name, value);
        }
        return values;
    }

    static boolean isMultipart(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.toLowerCase().startsWith("multipart/");
    }

    /** The parts of a multipart/form-data body. */
    static List<Part> multipart(HttpExchange exchange, byte[] body) {
        List<Part> parts = new ArrayList<>();
        // ISO-8859-1 maps every byte to one char, so the file bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        String delimiter = boundary.find() ? "--" + boundary.group(1) : text.split("\r\n", 2)[0];
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int start = text.indexOf("\r\n", at) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            parts.add(new Part(name.find() ? name.group(1) : "", fileName.find() ? fileName.group(1) : null,
                    text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1)));
            at = end + 2;
        }
        return parts;
    }

    static Part part(List<Part> parts, String name) {
        return parts.stream().filter(p -> p.name().equals(name)).findFirst().orElse(null);
    }

    static ObjectNode object() {
        return JSON.createObjectNode();
    }

    /** Sends {@code body} as JSON, or no body when it is null. */
    static void send(HttpExchange exchange, int status, Object body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
