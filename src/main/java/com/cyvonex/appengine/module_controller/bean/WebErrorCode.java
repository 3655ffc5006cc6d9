/*
 * Holds a single integer error code, set through the constructor or setter and read with getCode.
 */
package com.cyvonex.appengine.module_controller.bean;

public class WebErrorCode {
    private int code;

    public int getCode() {
        return code;
    }

    public WebErrorCode() {
    }

    public WebErrorCode(int code) {
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
