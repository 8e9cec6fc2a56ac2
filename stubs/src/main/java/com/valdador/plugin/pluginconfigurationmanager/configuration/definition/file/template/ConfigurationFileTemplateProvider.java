package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template;

import java.io.InputStream;

/**
 * Stand-in for the host platform (plug-in configuration manager): a plug-in hook giving the
 * template of a new configuration file.
 */
public interface ConfigurationFileTemplateProvider {
    InputStream readTemplate();
}
