package com.syvilix.framework.exception;

/**
 * A transport failure (no connection, timeout, unknown host, HTTP error, unreadable body, other).
 */
public class MyException extends Exception {

    private final int code;

    public MyException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
