package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave;

import java.io.InputStream;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

/**
 * Stand-in for the host platform (plug-in configuration manager): a plug-in hook called with
 * every configuration file before it is saved; what it returns is saved.
 */
public interface BeforeSaveConfigModifierProvider {
    InputStream modifyConfig(InputStream config, String readableFileId, FileType fileType);
}
