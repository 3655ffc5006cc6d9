/*
 * onInvoking ignores the response. To read the page's reply, subclass this and override
 * onInvoking.
 */
package com.cyvonex.appengine.module_controller.bridge;

import com.cyvonex.libs.hyper.webview.NativeCallback;

import org.json.JSONObject;

/**
 * The page's answer to a native-to-page call; callers that need no answer pass it as is.
 */
public class AENativeCallback implements NativeCallback {

    @Override
    public void onInvoking(JSONObject response) {
    }
}
