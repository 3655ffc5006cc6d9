/*
 * Plain data holder for a result made of an integer code, a message and an untyped data object,
 * set and read only through getters and setters with no checks.
 */
package com.cyvonex.nezha.net.bean;

public class ApiResult {

    private int code;
    private String message;
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
