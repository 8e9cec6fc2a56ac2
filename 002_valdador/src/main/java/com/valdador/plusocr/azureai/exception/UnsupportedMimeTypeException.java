/*
 * Checked exception signalling that a document's detected MIME type is not on the accepted list.
 */
package com.valdador.plusocr.azureai.exception;

public class UnsupportedMimeTypeException extends Exception {

    public UnsupportedMimeTypeException(String message) {
        super(message);
    }

}
