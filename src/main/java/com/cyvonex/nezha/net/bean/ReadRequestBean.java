/*
 * Carries one int id, set through either constructor or setId; the class offers no getter for it.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

@Keep
public class ReadRequestBean {
    private int id; //阅读资源id

    public void setId(int id) {
        this.id = id;
    }

    public ReadRequestBean() {
    }

    public ReadRequestBean(int id) {
        this.id = id;
    }
}
