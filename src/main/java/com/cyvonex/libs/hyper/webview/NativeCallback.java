/*
 * Called with the data that the page's reply carries.
 */
package com.cyvonex.libs.hyper.webview;

import org.json.JSONObject;

/**
 * Receives the page's answer to a native call of a page method.
 */
public interface NativeCallback {
    void onInvoking(JSONObject data);
}
