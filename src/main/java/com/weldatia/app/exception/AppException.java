package com.weldatia.app.exception;

/**
 * Checked exception that carries a message and, optionally, a cause.
 */
public class AppException extends Exception {

    public AppException(String paramString) {
        super(paramString);
    }

    public AppException(String paramString, Throwable paramThrowable) {
        super(paramString, paramThrowable);
    }
}
