/*
 * Wraps a cookie list so it can be saved as one JSON object. The list may be null.
 */
package com.cyvonex.app.user.model;

import java.util.List;

/**
 * The cookies the parent's login returned.
 */
public class ParentCookie {
    private List<Cookie> cookieList;

    public List<Cookie> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<Cookie> cookieList) {
        this.cookieList = cookieList;
    }
}
