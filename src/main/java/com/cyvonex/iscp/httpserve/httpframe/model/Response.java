/*
 * Read-only generic envelope with no setters, filled reflectively. @Keep stops code shrinking from
 * renaming the fields that the JSON mapper matches by name.
 */
package com.cyvonex.iscp.httpserve.httpframe.model;

import androidx.annotation.Keep;

/**
 * The platform's reply envelope: code, message, success flag and data.
 */
@Keep
public class Response<T> {
    private int code;
    private String message;
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
