package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema;

import java.io.InputStream;

/**
 * Stand-in for the host platform (plug-in configuration manager): a plug-in hook giving the
 * schema of the editor for its configuration files.
 */
public interface ConfigurationFileGraphicSchemaProvider {
    InputStream readSchema();
}
