/*
 * Plain mutable holder pairing a login token with the LoginSource it came from; both fields start
 * null.
 */
package com.cyvonex.app.account.supervisor.model;

public class LoginInfo2 {

    private String token;

    private LoginSource source;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginSource getSource() {
        return source;
    }

    public void setSource(LoginSource source) {
        this.source = source;
    }
}
