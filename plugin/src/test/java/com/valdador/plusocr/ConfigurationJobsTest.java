/*
 * Exercises the plug-in's configuration handling against the shared host. Files are saved through
 * PluginHost.saveConfig, checked raw through PluginConfigurations.show or on disk, and read back
 * decoded through OcrConfigurationService.readConfigurationFile. Each test that writes a file uses
 * its own id and deletes that file in a finally block, so the "config" file saved at boot is left
 * in place for the other test classes. The init test is the exception: it moves the whole folder
 * aside and then restores it. The last two tests query the running HTTP endpoints of the two
 * pickers and check filtering, totals and paging.
 */
package com.valdador.plusocr;

import static com.valdador.plusocr.PluginHost.httpGet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationCrypt;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.pwfl.administration.configuration.SystemParameterService;

import standin.host.ConfigurationFiles;
import standin.host.PluginConfigurations;
import standin.host.SystemParameters;
import standin.host.Upgrader;

/**
 * The configuration files (init, before-save, read, template, schema) and the pickers that list
 * configurations (J11) and document classes (J12).
 */
class ConfigurationJobsTest {

    /**
     * One mapper shared by all tests; it is used only to parse JSON text, so it carries no state
     * between tests.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Looks a bean up in the host's Spring context; going through PluginHost.get() boots the host
     * on first use, so any test in any class may run first.
     */
    private static <T> T bean(Class<T> type) throws Exception {
        return PluginHost.get().context.getBean(type);
    }

    private static String sample() throws Exception {
        // The path is relative to the working directory, so the tests must run from a directory
        // that has the stubs folder beside it. The sample holds the clear login, password and API
        // keys that the tests below search for and replace.
        return Files.readString(Path.of("../stubs/sample/config.json"));
    }

    private static Path file(String id) throws Exception {
        // Maps an id to its JSON file in the configuration folder, for example
        // "configtest-secrets" to folder/configtest-secrets.json; tests use it to delete what they
        // saved.
        return bean(ConfigurationFiles.class).folder().resolve(id + ".json");
    }

    @Test
    void savedSecretsAreStoredEncryptedAndReadBackInClear() throws Exception {
        String id = "configtest-secrets";
        try {
            PluginHost.saveConfig(id, sample());
            String stored = bean(PluginConfigurations.class).show(id);
            JsonNode json = JSON.readTree(stored);
            // Each of the three secret fields must carry the "enc:" prefix, while the login stays
            // in clear text.
            assertTrue(json.at("/skanujTo/password").asText().startsWith("enc:"), stored);
            assertTrue(json.at("/alphamoon/apiKey").asText().startsWith("enc:"), stored);
            assertTrue(json.at("/valdadorOcr/apiKey").asText().startsWith("enc:"), stored);
            assertEquals("ocr@example.com", json.at("/skanujTo/login").asText());
            // Checks the raw text itself, not just the parsed fields, so a clear copy of a secret
            // anywhere in the file would fail the test.
            assertFalse(stored.contains("secret") || stored.contains("alphamoon-key"), stored);

            // the editor saves the stored file back as it is: enc: values are not encrypted twice
            PluginHost.saveConfig(id, stored);
            // If the second save had encrypted the prefixed values a second time, these reads
            // would return prefixed text instead of the clear secrets.
            OcrConfigurationDto read = bean(OcrConfigurationService.class).readConfigurationFile(id);
            assertEquals("secret", read.getSkanujTo().getPassword());
            assertEquals("alphamoon-key", read.getAlphamoon().getApiKey());
            assertEquals("ocr-proxy-key", read.getValdadorOcr().getApiKey());
        } finally {
            Files.deleteIfExists(file(id));
        }
    }

    @Test
    void systemParameterReferencesResolveByTheParameterType() throws Exception {
        String id = "configtest-references";
        SystemParameters parameters = bean(SystemParameters.class);
        // The third argument is false for the login and true for the two secrets, so both kinds of
        // parameter are resolved by the read below.
        parameters.set("configtest.Login", "ref@example.com", false);
        parameters.set("configtest.Password", "ref-secret", true);
        parameters.set("configtest.ApiKey", "ref-key", true);
        try {
            // The replacements match the quoted JSON strings, so only whole values are turned into
            // "SYSTEM_PARAMETER:<key>" references and no longer text containing them is touched.
            PluginHost.saveConfig(id, sample()
                    .replace("\"ocr@example.com\"", "\"SYSTEM_PARAMETER:configtest.Login\"")
                    .replace("\"secret\"", "\"SYSTEM_PARAMETER:configtest.Password\"")
                    .replace("\"alphamoon-key\"", "\"SYSTEM_PARAMETER:configtest.ApiKey\""));
            OcrConfigurationDto read = bean(OcrConfigurationService.class).readConfigurationFile(id);
            assertEquals("ref@example.com", read.getSkanujTo().getLogin());
            assertEquals("ref-secret", read.getSkanujTo().getPassword());
            assertEquals("ref-key", read.getAlphamoon().getApiKey());
        } finally {
            Files.deleteIfExists(file(id));
            // The test created these three parameters, so the finally block removes them even when
            // an assertion fails and later tests see no stray keys.
            for (String key : List.of("configtest.Login", "configtest.Password", "configtest.ApiKey")) {
                bean(SystemParameterService.class).delete(key);
            }
        }
    }

    @Test
    void aMissingSectionValueOrParameterIsReadAsAbsent() throws Exception {
        String id = "configtest-partial";
        try {
            // One section with one field, and that field refers to a parameter that is never set.
            PluginHost.saveConfig(id, "{\"skanujTo\": {\"apiUrl\": \"SYSTEM_PARAMETER:configtest.NoSuchParameter\"}}");
            OcrConfigurationDto read = bean(OcrConfigurationService.class).readConfigurationFile(id);
            // Three kinds of absence, all read as null: an unset referenced parameter, a field
            // missing from a present section, and a whole missing section, which comes back as a
            // null object rather than an empty one.
            assertNull(read.getSkanujTo().getApiUrl());
            assertNull(read.getSkanujTo().getLogin());
            assertNull(read.getAlphamoon());
        } finally {
            Files.deleteIfExists(file(id));
        }
    }

    @Test
    void withNoFileInitMovesTheLegacyParametersIntoConfig() throws Exception {
        Upgrader upgrader = bean(Upgrader.class);
        // The upgrader tasks create the legacy parameters (UpgraderTasksTest checks ApiUrl,
        // Password and CompanyId), so they run before those parameters are given values.
        upgrader.runAll();
        SystemParameters parameters = bean(SystemParameters.class);
        parameters.set("ApiUrl", "http://legacy.example/", false);
        parameters.set("Login", "legacy@example.com", false);
        parameters.set("Password", "legacy-secret", true);
        // A value of one blank, which the read below expects back as an empty string.
        parameters.set("CompanyId", " ", false);

        Path folder = bean(ConfigurationFiles.class).folder();
        // With the folder moved, no "config" file exists, which is the case in which the lookup
        // asks the init providers. The aside folder is a sibling, so the move stays inside the
        // same parent directory.
        Path aside = folder.resolveSibling("config-aside-h8");
        Files.move(folder, aside);
        try {
            // the plug-in's first lookup, while there is no file, asks the init providers
            OcrConfigurationDto read = bean(OcrConfigurationService.class).readConfigurationFile("config");
            // The lookup above wrote a new "config" file, so it can be read from disk right away.
            String stored = Files.readString(file("config"), StandardCharsets.UTF_8);
            assertTrue(JSON.readTree(stored).at("/skanujTo/password").asText().startsWith("enc:"), stored);
            assertEquals("http://legacy.example/", read.getSkanujTo().getApiUrl());
            assertEquals("legacy@example.com", read.getSkanujTo().getLogin());
            assertEquals("legacy-secret", read.getSkanujTo().getPassword());
            assertEquals("", read.getSkanujTo().getCompanyId());
            assertEquals("prebuilt-invoice", read.getValdadorOcr().getModelId());
            // The secret key of one provider section is stored as a parameter reference, not a
            // value; decryptIfNeeded gives the reference text whether or not the stored value
            // carries the prefix.
            assertEquals("SYSTEM_PARAMETER:PlusOCR.Alphamoon.ApiKey",
                    OcrConfigurationCrypt.decryptIfNeeded(JSON.readTree(stored).at("/alphamoon/apiKey").asText()));
            // Init moves the values rather than copying them: afterwards none of the four legacy
            // keys exists.
            for (String key : List.of("ApiUrl", "Login", "Password", "CompanyId")) {
                assertNull(bean(SystemParameterService.class).getParameter(key), key);
            }
        } finally {
            // The folder that init created is deleted first, because Files.move throws when the
            // target exists. The upgrader then runs again to recreate the legacy parameters that
            // init removed.
            FileSystemUtils.deleteRecursively(folder);
            Files.move(aside, folder);
            upgrader.runAll();
        }
    }

    @Test
    void templateAndSchemaAreThePlugInsResources() throws Exception {
        // The template comes from the plug-in's resources, so these values hold for every run and
        // need no cleanup.
        JsonNode template = JSON.readTree(bean(PluginConfigurations.class).template());
        assertEquals("prebuilt-invoice", template.at("/valdadorOcr/modelId").asText());
        assertTrue(template.at("/skanujTo").has("apiKey") && template.at("/alphamoon").has("apiKey"));

        JsonNode schema = JSON.readTree(bean(PluginConfigurations.class).schema());
        assertEquals("skanujTo", schema.at("/sections/0/id").asText());
        // Pins the schema layout: the id of the first section and the type of its third field,
        // which is the password field.
        assertEquals("password", schema.at("/sections/0/fields/2/type").asText());
    }

    @Test
    void configurationListFiltersIgnoringCaseAndPages() throws Exception {
        try {
            PluginHost.saveConfig("pickertest-alpha", sample());
            PluginHost.saveConfig("pickertest-beta", sample());
            // The query is upper case while the ids are lower case, so any match shows that
            // filtering ignores case. With start=1 the first match is skipped: total still counts
            // both, and data holds only the second item.
            JsonNode page = JSON.readTree(httpGet("/configurations/?query=PICKERTEST&start=1&limit=5"));
            assertEquals(2, page.get("total").asInt(), page.toString());
            assertEquals(1, page.get("data").size(), page.toString());
            assertEquals("pickertest-beta", page.at("/data/0/name").asText());
            // A start past the last match gives an empty data array while total keeps the full
            // count of 2.
            JsonNode past = JSON.readTree(httpGet("/configurations/?query=PICKERTEST&start=5&limit=5"));
            assertEquals(2, past.get("total").asInt(), past.toString());
            assertEquals(0, past.get("data").size(), past.toString());
        } finally {
            Files.deleteIfExists(file("pickertest-alpha"));
            Files.deleteIfExists(file("pickertest-beta"));
        }
    }

    @Test
    void documentClassListFiltersSortsAndPages() throws Exception {
        // Query "O" gives two classes, Invoice before Other, with each class's description in
        // docClassDesc.
        JsonNode all = JSON.readTree(httpGet("/doc/docClassList?query=O&start=0&limit=10"));
        assertEquals(2, all.get("total").asInt(), all.toString());
        assertEquals("Invoice", all.at("/data/0/docClassName").asText());
        assertEquals("Other", all.at("/data/1/docClassName").asText());
        assertEquals("Purchase invoices", all.at("/data/0/docClassDesc").asText());

        // start=1, limit=1 returns the second class alone; paging does not change total.
        JsonNode second = JSON.readTree(httpGet("/doc/docClassList?query=O&start=1&limit=1"));
        assertEquals(2, second.get("total").asInt());
        assertEquals("Other", second.at("/data/0/docClassName").asText());

        JsonNode past = JSON.readTree(httpGet("/doc/docClassList?query=O&start=5&limit=1"));
        assertEquals(2, past.get("total").asInt());
        assertEquals(0, past.get("data").size());
    }
}
