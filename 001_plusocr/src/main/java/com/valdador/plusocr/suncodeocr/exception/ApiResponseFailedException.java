/*
 * Checked exception that is built either from a plain message or from a status code and a message
 * formatted into one text.
 */
package com.valdador.plusocr.suncodeocr.exception;

public class ApiResponseFailedException extends Exception {

    private static final String RESPONSE_MESSAGE = "Response failed! Code: %d. Message: %s";

    public ApiResponseFailedException(String message) {
        super(message);
    }

    public ApiResponseFailedException(int code, String message) {
        super(String.format(RESPONSE_MESSAGE, code, message));
    }
}
