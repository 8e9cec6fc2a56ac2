package standin;

/**
 * Part of the stand-in for the host platform: the settings of the start and of the outside-service stand-ins.
 * Each is a JVM system property; the default is used when it is not given.
 */
public final class Settings {
    private Settings() {
    }

    public static String get(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static int port(String key, int defaultValue) {
        return Integer.parseInt(get(key, String.valueOf(defaultValue)));
    }

    /** Port of the plug-in's controllers (embedded Jetty). */
    public static int httpPort() {
        return port("standin.http.port", 8180);
    }

    public static int skanujToPort() {
        return port("standin.skanujto.port", 8181);
    }

    public static int alphamoonPort() {
        return port("standin.alphamoon.port", 8182);
    }

    public static int ocrProxyPort() {
        return port("standin.ocr.port", 8183);
    }

    public static String dbUrl() {
        return get("standin.db.url", "jdbc:h2:mem:plusocr;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
    }

    /** Folder of the archive files and of the plug-in configuration files. */
    public static String dataDir() {
        return get("standin.data.dir", "target/standin-data");
    }

    /** Credentials the outside-service stand-ins accept. */
    public static String skanujToLogin() {
        return get("standin.skanujto.login", "ocr@example.com");
    }

    public static String skanujToPassword() {
        return get("standin.skanujto.password", "secret");
    }

    public static String skanujToApiKey() {
        return get("standin.skanujto.apikey", "skanujto-key");
    }

    public static String alphamoonApiKey() {
        return get("standin.alphamoon.apikey", "alphamoon-key");
    }

    public static String ocrProxyApiKey() {
        return get("standin.ocr.apikey", "ocr-proxy-key");
    }
}
