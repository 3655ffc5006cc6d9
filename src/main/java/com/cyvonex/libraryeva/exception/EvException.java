/*
 * Checked exception, so callers must catch or declare it. getCode returns the code fixed at
 * construction.
 */
package com.cyvonex.libraryeva.exception;

/**
 * An evaluation failure with the engine's error code.
 */
public class EvException extends Exception {
    private final int code;

    public EvException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
