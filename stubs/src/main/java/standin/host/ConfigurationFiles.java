package standin.host;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Component;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import standin.Settings;

/**
 * Part of the stand-in for the host platform (plug-in configuration manager): the plug-in's
 * configuration files, &lt;id&gt;.json in the folder Settings.dataDir()/config. A lookup while there
 * is no file first asks the plug-in's init providers (PluginConfigurations.init).
 */
@Component
public class ConfigurationFiles implements ConfigurationFileService {
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9_.-]*");

    private final ObjectProvider<PluginConfigurations> configurations;

    public ConfigurationFiles(ObjectProvider<PluginConfigurations> configurations) {
        this.configurations = configurations;
    }

    public Path folder() {
        return Paths.get(Settings.dataDir(), "config").toAbsolutePath();
    }

    @Override
    public String[] getAllReadableFilesIds(String pluginKey) {
        try {
            configurations.getObject().init();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids(pluginKey);
    }

    /** The ids of the plug-in's configuration files, without asking the init providers. */
    String[] ids(String pluginKey) {
        if (!HostConfig.PLUGIN_KEY.equals(pluginKey) || !Files.isDirectory(folder())) {
            return new String[0];
        }
        try (Stream<Path> files = Files.list(folder())) {
            return files.map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".json"))
                    .map(name -> name.substring(0, name.length() - ".json".length()))
                    .sorted()
                    .toArray(String[]::new);
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + folder(), e);
        }
    }

    @Override
    public InputStream readFile(String pluginKey, String fileId) throws IOException {
        Path file = file(fileId);
        if (!Files.isRegularFile(file)) {
            configurations.getObject().init();
        }
        if (!HostConfig.PLUGIN_KEY.equals(pluginKey) || !Files.isRegularFile(file)) {
            throw new FileNotFoundException("plug-in " + pluginKey + " has no configuration file '" + fileId + "'");
        }
        return Files.newInputStream(file);
    }

    /** Writes (or replaces) a configuration file. */
    public void write(String fileId, byte[] content) throws IOException {
        Path file = file(fileId);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    Path file(String fileId) {
        if (fileId == null || !ID.matcher(fileId).matches()) {
            throw new IllegalArgumentException("not a configuration id: " + fileId);
        }
        return folder().resolve(fileId + ".json");
    }
}
