/*
 * Carries a module label and a message text as two strings. The only constructor requires both,
 * setters can replace them later, and no value is checked.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class EventBusBean {
    private String moudule;
    private String msg;

    public EventBusBean(String moudule, String msg) {
        this.moudule = moudule;
        this.msg = msg;
    }

    public String getMoudule() {
        return moudule;
    }

    public void setMoudule(String moudule) {
        this.moudule = moudule;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
