package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration;

import java.io.InputStream;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

/**
 * Stand-in for the host platform (plug-in configuration manager): one initial configuration
 * file (its id, type and content).
 */
public class InitConfigurationDto {
    private final String fileId;
    private final FileType fileType;
    private final InputStream content;

    public InitConfigurationDto(String fileId, FileType fileType, InputStream content) {
        this.fileId = fileId;
        this.fileType = fileType;
        this.content = content;
    }

    public String getFileId() {
        return fileId;
    }

    public InputStream getContent() {
        return content;
    }
}
