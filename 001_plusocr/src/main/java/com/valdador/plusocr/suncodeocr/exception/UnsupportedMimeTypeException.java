/*
 * Checked exception that carries only a message text.
 */
package com.valdador.plusocr.suncodeocr.exception;

public class UnsupportedMimeTypeException extends Exception {

    public UnsupportedMimeTypeException(String message) {
        super(message);
    }
}
