package standin.services;

import java.util.ArrayList;
import java.util.List;

import standin.Settings;

/**
 * Starts and stops the stand-ins of the three outside services the plug-in talks to, each a small HTTP server on
 * localhost: the document-reading service skanuj.to ({@link SkanujToStandIn}, {@code Settings.skanujToPort()}), the
 * Alphamoon API ({@link AlphamoonStandIn}, {@code Settings.alphamoonPort()}) and the OCR proxy in front of Azure
 * Document Intelligence ({@link OcrProxyStandIn}, {@code Settings.ocrProxyPort()}). They keep what is uploaded in
 * memory and compute every answer from the uploaded document's text ({@link DocumentText}).
 */
public final class OutsideServices {

    private static final List<Http.Server> servers = new ArrayList<>();

    private OutsideServices() {
    }

    /** Starts the three servers (once; a second call does nothing). */
    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        try {
            servers.add(SkanujToStandIn.start(Settings.skanujToPort()));
            servers.add(AlphamoonStandIn.start(Settings.alphamoonPort()));
            servers.add(OcrProxyStandIn.start(Settings.ocrProxyPort()));
        } catch (RuntimeException e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        servers.forEach(Http.Server::stop);
        servers.clear();
    }
}
