package com.valdador.pwfl.administration.configuration;

/** Stand-in for the host platform: kinds of system parameter. PASSWORD values are kept encrypted. */
public enum ParameterType {
    TEXT,
    PASSWORD
}
