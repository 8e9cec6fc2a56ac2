/*
 * Checked exception carrying only a message; the service throws it for non-2xx HTTP replies and
 * for a missing API key.
 */
package com.valdador.plusocr.alphamoon.rest;

public class AlphamoonException extends Exception {

    public AlphamoonException(String errorMessage) {
        super(errorMessage);
    }
}
