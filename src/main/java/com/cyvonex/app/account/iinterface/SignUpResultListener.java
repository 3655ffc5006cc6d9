/*
 * Callback receiving the code and message of a sign-up attempt.
 */
package com.cyvonex.app.account.iinterface;

public interface SignUpResultListener {
    void onResult(int code, String msg);
}
