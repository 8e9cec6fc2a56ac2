package com.valdador.pwfl.administration.configuration.exception;

/** Stand-in for the host platform: a system parameter with this key exists already. */
public class SystemParameterAlreadyExists extends Exception {
    public SystemParameterAlreadyExists(String key) {
        super("System parameter '" + key + "' already exists");
    }
}
