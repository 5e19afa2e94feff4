/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package com.weldatia.app.exception;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
