/*
 * Callback for the JS applicationState call; one shared stateless instance forwards results to an
 * empty static activity method.
 */
package com.cyvonex.parentback.ui;

import com.cyvonex.libs.hyper.webview.NativeCallback;

import org.json.JSONObject;

class NoopJsCallback implements NativeCallback {
    public static final NoopJsCallback INSTANCE = new NoopJsCallback();

    @Override
    public void onInvoking(JSONObject result) {
        AiPlayBackActivity.onAppStateResult(result);
    }
}
