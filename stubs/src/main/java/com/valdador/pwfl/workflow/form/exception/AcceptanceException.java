package com.valdador.pwfl.workflow.form.exception;

/** Stand-in for the host platform: an application refuses to complete; the activity is not accepted. */
public class AcceptanceException extends Exception {
    public AcceptanceException(String message) {
        super(message);
    }

    public AcceptanceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AcceptanceException(Throwable cause) {
        super(cause);
    }
}
