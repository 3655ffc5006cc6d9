/*
 * Plain mutable result of a login round trip: success defaults to false and source to null, which
 * LoginFlow reports as a failure.
 */
package com.cyvonex.app.account.supervisor.model;

public class LoginResult2 {

    private boolean success;
    private LoginSource source;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public LoginSource getSource() {
        return source;
    }

    public void setSource(LoginSource source) {
        this.source = source;
    }
}
