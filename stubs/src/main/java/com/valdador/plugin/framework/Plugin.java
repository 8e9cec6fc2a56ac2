package com.valdador.plugin.framework;

/** Stand-in for the host platform: the loaded plug-in, as its beans see it. */
public interface Plugin {
    /** The plug-in's id, under which the configuration manager keeps its files. */
    String getKey();
}
