package com.valdador.pwfl.translation;

/** Stand-in for the host platform: gives the message of a key. */
public interface Translator {
    String getMessage(String key);
}
