/*
 * Callback receiving the integer result code of an account check.
 */
package com.cyvonex.app.account.iinterface;

public interface CheckAndGetAccountListener {
    void onResult(int code);
}
