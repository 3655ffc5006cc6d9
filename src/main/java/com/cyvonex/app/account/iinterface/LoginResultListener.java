/*
 * Callback receiving the code and message of a login attempt.
 */
package com.cyvonex.app.account.iinterface;

public interface LoginResultListener {
    void onResult(int code, String msg);
}
