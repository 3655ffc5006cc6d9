/*
 * Both fields are set only in the constructor and read through getters, so an instance never
 * changes.
 */
package com.cyvonex.appengine.module_universal.bean;

/**
 * A failed download as reported to the page: the file url and the error message.
 */
public class Downloadbean {
    private String url;
    private String msg;

    public Downloadbean(String url, String msg) {
        this.url = url;
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }
}
