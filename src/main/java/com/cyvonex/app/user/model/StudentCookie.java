/*
 * Pairs a child id with that child's cookie list. AccountManager looks these up by the map key,
 * not by this id field.
 */
package com.cyvonex.app.user.model;

import java.util.List;

/**
 * The cookies that act as one child.
 */
public class StudentCookie {
    private String id;
    private List<Cookie> cookieList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Cookie> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<Cookie> cookieList) {
        this.cookieList = cookieList;
    }
}
