/*
 * A mutable pair of strings. AccountManager writes a cookie to the web store only when both are
 * non-empty.
 */
package com.cyvonex.app.user.model;

/**
 * One Set-Cookie string and the url it belongs to.
 */
public class Cookie {
    private String url;
    private String cookieString;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCookieString() {
        return cookieString;
    }

    public void setCookieString(String cookieString) {
        this.cookieString = cookieString;
    }
}
