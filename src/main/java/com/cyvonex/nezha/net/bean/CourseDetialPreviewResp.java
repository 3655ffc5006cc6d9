/*
 * Response with DefaultResp's code and message plus an untyped Object payload; callers must check
 * its runtime type before casting.
 */
package com.cyvonex.nezha.net.bean;

public class CourseDetialPreviewResp extends DefaultResp {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
