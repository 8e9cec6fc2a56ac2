/*
 * Supplies the configuration manager with the graphic schema script bundled on the classpath,
 * opening a new stream on each call.
 */
package com.valdador.plusocr.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class GraphicSchemaProvider implements ConfigurationFileGraphicSchemaProvider {


    private static final String FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH = "/pluginconfigurationmanager/schema/file_configuration_graphic_schema.js";

    @Override
    public InputStream readSchema() {
        // The path is absolute on the classpath, and getResourceAsStream returns null when the
        // resource is missing; the caller must close the stream.
        return this.getClass().getResourceAsStream(FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH);
    }
}
