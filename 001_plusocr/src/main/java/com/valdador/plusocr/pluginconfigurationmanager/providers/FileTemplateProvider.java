/*
 * Supplies the JSON template for a new configuration file from a resource bundled on the
 * classpath.
 */
package com.valdador.plusocr.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {
    private static final String INIT_CONFIGURATION_FILE_CONTENT_PATH = "/pluginconfigurationmanager/config/init_configuration_file.json";

    @Override
    public InputStream readTemplate() {
        // The leading slash makes the path absolute from the classpath root, and a missing
        // resource yields null rather than an exception.
        return this.getClass().getResourceAsStream(INIT_CONFIGURATION_FILE_CONTENT_PATH);
    }
}
