package standin.host;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

/**
 * Part of the stand-in for the host platform: the plug-in configuration manager's lifecycle. The
 * plug-in's providers are its beans of the provider types, and the classes of those types in
 * com.valdador.plusocr that are not beans (made with their @Autowired fields filled, as the host
 * does for providers it registers).
 */
@Component
public class PluginConfigurations {
    private static final Logger log = LoggerFactory.getLogger(PluginConfigurations.class);

    private final ApplicationContext context;
    private final ConfigurationFiles files;
    private final Plugin plugin;
    private final Map<Class<?>, Object> providers = new LinkedHashMap<>();
    private boolean initializing;

    public PluginConfigurations(ApplicationContext context, ConfigurationFiles files, Plugin plugin) {
        this.context = context;
        this.files = files;
        this.plugin = plugin;
    }

    /**
     * When the plug-in has no configuration file, saves what its InitConfigurationProviders return.
     * Each lookup of the configuration asks for it; the providers' own lookups meanwhile find no file.
     */
    public synchronized void init() throws IOException {
        if (initializing || files.ids(plugin.getKey()).length > 0) {
            return;
        }
        initializing = true;
        try {
            for (InitConfigurationProvider provider : providers(InitConfigurationProvider.class)) {
                List<InitConfigurationDto> configurations = provider.getInitConfigurations();
                for (InitConfigurationDto configuration : configurations == null ? List.<InitConfigurationDto>of() : configurations) {
                    save(configuration.getFileId(), configuration.getContent());
                    log.info("configuration '{}' created by {}", configuration.getFileId(), provider.getClass().getSimpleName());
                }
            }
        } finally {
            initializing = false;
        }
    }

    /** Saves a configuration file: the JSON goes through every BeforeSaveConfigModifierProvider first. */
    public void save(String id, InputStream json) throws IOException {
        files.file(id);
        byte[] content;
        try (InputStream in = json) {
            content = in.readAllBytes();
        }
        new ObjectMapper().readTree(content);
        for (BeforeSaveConfigModifierProvider modifier : providers(BeforeSaveConfigModifierProvider.class)) {
            try (InputStream modified = modifier.modifyConfig(new ByteArrayInputStream(content), id, FileType.JSON)) {
                content = modified.readAllBytes();
            }
        }
        files.write(id, content);
    }

    /** The content of a configuration file. */
    public String show(String id) throws IOException {
        init();
        if (!Files.isRegularFile(files.file(id))) {
            throw new IllegalArgumentException("no configuration '" + id + "' (there are: "
                    + Arrays.toString(files.ids(plugin.getKey())) + ")");
        }
        return Files.readString(files.file(id), StandardCharsets.UTF_8);
    }

    /** What the plug-in's ConfigurationFileTemplateProviders return. */
    public String template() throws IOException {
        List<String> texts = new ArrayList<>();
        for (ConfigurationFileTemplateProvider provider : providers(ConfigurationFileTemplateProvider.class)) {
            texts.add(text(provider.readTemplate(), provider));
        }
        return texts.isEmpty() ? "(the plug-in has no template provider)" : String.join("\n", texts);
    }

    /** What the plug-in's ConfigurationFileGraphicSchemaProviders return. */
    public String schema() throws IOException {
        List<String> texts = new ArrayList<>();
        for (ConfigurationFileGraphicSchemaProvider provider : providers(ConfigurationFileGraphicSchemaProvider.class)) {
            texts.add(text(provider.readSchema(), provider));
        }
        return texts.isEmpty() ? "(the plug-in has no graphic schema provider)" : String.join("\n", texts);
    }

    private static String text(InputStream in, Object provider) throws IOException {
        if (in == null) {
            return "(" + provider.getClass().getSimpleName() + " returned nothing: its resource is missing)";
        }
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private synchronized <T> List<T> providers(Class<T> type) {
        List<T> found = new ArrayList<>(context.getBeansOfType(type).values());
        List<Class<?>> beanClasses = new ArrayList<>();
        found.forEach(bean -> beanClasses.add(ClassUtils.getUserClass(bean)));
        for (Class<?> providerClass : HostConfig.pluginClasses(new AssignableTypeFilter(type))) {
            if (!beanClasses.contains(providerClass)) {
                found.add(type.cast(providers.computeIfAbsent(providerClass,
                        c -> context.getAutowireCapableBeanFactory().createBean(c))));
            }
        }
        return found;
    }
}
