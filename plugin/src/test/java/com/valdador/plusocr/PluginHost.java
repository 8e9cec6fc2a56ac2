/*
 * Starts one host per JVM run and gives every test class thin static helpers over it: saving
 * configurations, starting processes, running applications and tasks, reading variables, running
 * SQL, calling the HTTP API and building PDFs. Every helper goes through get(), so the first call
 * from any test boots and prepares the host, and all tests then share its database, configuration
 * folder and "config" file. A test that changes shared state has to restore it itself.
 */
package com.valdador.plusocr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import standin.Host;
import standin.Settings;
import standin.host.PluginConfigurations;
import standin.host.Sql;
import standin.host.SystemParameters;
import standin.host.Upgrader;

/**
 * Boots the start's host once for all tests of a run, as the README's session does: upgrader tasks,
 * the buffer user, and the sample configuration pointed at this run's service ports.
 */
final class PluginHost {

    /**
     * Null until the first get(); assigned only inside the synchronized get(), so two threads
     * cannot start two hosts.
     */
    private static Host host;

    private PluginHost() {
    }

    static synchronized Host get() throws Exception {
        if (host == null) {
            // host is assigned before the setup steps because saveConfig calls get() again. With
            // the field already set, that inner call returns at once instead of starting a second
            // host, and the class monitor is reentrant for the same thread.
            host = Host.start();
            host.context.getBean(Upgrader.class).runAll();
            // The buffer user the fetch tests expect as the assignee of the completed buffer
            // activity.
            host.context.getBean(SystemParameters.class).set("Bufor.username", "admin", false);
            saveConfig("config", Files.readString(Path.of("../stubs/sample/config.json")));
        }
        return host;
    }

    /** Saves a configuration file, with the sample's ports replaced by this run's. */
    static void saveConfig(String id, String json) throws Exception {
        String local = json.replace("localhost:8181", "localhost:" + Settings.skanujToPort())
                .replace("localhost:8183", "localhost:" + Settings.ocrProxyPort());
        try (InputStream in = new java.io.ByteArrayInputStream(local.getBytes(StandardCharsets.UTF_8))) {
            get().context.getBean(PluginConfigurations.class).save(id, in);
        }
    }

    /** A process of the sample definition with its buffer activity open and the files attached. */
    static String startProcess(File... files) throws Exception {
        // Every process uses definition "invoice" with its "buffer" activity, which are the ids
        // the fetch task is given.
        return get().workflow.startProcess("invoice", "buffer", Arrays.asList(files));
    }

    static Object runApp(String applicationId, String processId, String... args) throws Exception {
        // Arguments come as "key=value" strings and are turned into a map by args().
        return get().components.runApplication(applicationId, processId, args(args));
    }

    static Object runTask(String taskId, String... args) throws Exception {
        return get().components.runTask(taskId, args(args));
    }

    static Object var(String processId, String variable) throws Exception {
        return get().workflow.variables(processId).get(variable).getValue();
    }

    static String sql(String statement) throws Exception {
        return get().context.getBean(Sql.class).run(statement);
    }

    /**
     * A new client per call. The body is returned whatever the status code, so a test sees an
     * error page as text rather than as an exception.
     */
    static String httpGet(String path) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + Settings.httpPort() + path)).build(),
                HttpResponse.BodyHandlers.ofString());
        return response.body();
    }

    static String httpPost(String path, String json) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + Settings.httpPort() + path))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json)).build(),
                HttpResponse.BodyHandlers.ofString());
        return response.body();
    }

    /** A one-page PDF with one line of text per argument; the name's prefix picks the document class. */
    static File pdf(String name, String... lines) throws IOException {
        // A fresh temporary directory per call, so two PDFs with the same name never overwrite
        // each other.
        File file = Files.createTempDirectory("doc").resolve(name).toFile();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
                text.setLeading(14);
                // Text starts 40 points from the left and 750 up; with a leading of 14, each line
                // moves down 14 points, so about 53 lines fit before the text would leave the
                // page.
                text.newLineAtOffset(40, 750);
                for (String line : lines) {
                    text.showText(line);
                    text.newLine();
                }
                text.endText();
            }
            document.save(file);
        }
        return file;
    }

    static Map<String, String> args(String... keyValues) {
        Map<String, String> args = new LinkedHashMap<>();
        for (String keyValue : List.of(keyValues)) {
            // Splits at the first '=', so a value may contain '='; "extraFieldPattern=.+" gives
            // key "extraFieldPattern" and value ".+". A string with no '=' makes indexOf return
            // -1, and substring then throws. A repeated key keeps its first position and takes the
            // last value.
            int eq = keyValue.indexOf('=');
            args.put(keyValue.substring(0, eq), keyValue.substring(eq + 1));
        }
        return args;
    }
}
