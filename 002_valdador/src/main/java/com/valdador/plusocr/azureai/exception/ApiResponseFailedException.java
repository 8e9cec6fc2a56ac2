/*
 * Checked exception signalling an unsuccessful HTTP response from the analysis service.
 */
package com.valdador.plusocr.azureai.exception;

public class ApiResponseFailedException extends Exception {

    public ApiResponseFailedException(String message) {
        super(message);
    }

}
