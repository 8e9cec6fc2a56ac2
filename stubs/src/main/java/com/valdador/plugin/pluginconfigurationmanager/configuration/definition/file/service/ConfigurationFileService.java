package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host platform (plug-in configuration manager): the configuration files a
 * plug-in may read.
 */
public interface ConfigurationFileService {
    /** Ids of the plug-in's configuration files, sorted; empty when it has none. */
    String[] getAllReadableFilesIds(String pluginKey);

    /** The content of one file; the caller closes the stream. */
    InputStream readFile(String pluginKey, String fileId) throws IOException;
}
