/*
 * An image and URL pair that is Serializable, so it can travel in an Intent extra or a Bundle;
 * both fields can be changed through setters.
 */
package com.cyvonex.nezha.bean;

import java.io.Serializable;

public class CommonDialogBean implements Serializable {
    private String img;
    private String url;
    public CommonDialogBean(String img, String url) {
        this.img = img;
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
