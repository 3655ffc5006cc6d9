/*
 * Callback for the JS netStatus call; one shared stateless instance passes results to an empty
 * static activity method.
 */
package com.cyvonex.parentback.ui;

import com.cyvonex.libs.hyper.webview.NativeCallback;

import org.json.JSONObject;

class NetStatusCallback implements NativeCallback {
    public static final NetStatusCallback INSTANCE = new NetStatusCallback();

    @Override
    public void onInvoking(JSONObject result) {
        AiPlayBackActivity.onNetStatusResult(result);
    }
}
