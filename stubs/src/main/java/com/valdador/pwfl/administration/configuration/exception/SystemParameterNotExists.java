package com.valdador.pwfl.administration.configuration.exception;

/** Stand-in for the host platform: there is no system parameter with this key. */
public class SystemParameterNotExists extends Exception {
    public SystemParameterNotExists(String key) {
        super("System parameter '" + key + "' does not exist");
    }
}
