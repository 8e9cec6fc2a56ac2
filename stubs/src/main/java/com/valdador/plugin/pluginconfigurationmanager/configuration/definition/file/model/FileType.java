package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model;

/** Stand-in for the host platform (plug-in configuration manager): kinds of configuration file. */
public enum FileType {
    JSON
}
