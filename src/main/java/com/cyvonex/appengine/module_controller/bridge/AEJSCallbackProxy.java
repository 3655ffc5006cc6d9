/*
 * Converts a result map with code, message and data entries into a BridgeMessage. It then hands
 * the message to a wrapped Weex JSCallback, giving Weex callers the same reply shape that
 * AEJSCallback gives WebView pages.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.text.TextUtils;

import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.webview.BridgeMessage;

import java.util.Map;

import org.json.JSONObject;

public class AEJSCallbackProxy implements AECommonCallback {

    /**
     * The Weex callback that receives every reply, including the -1 fallback.
     */
    private final JSCallback callback;

    public AEJSCallbackProxy(JSCallback callback) {
        this.callback = callback;

    }


    @Override
    public void executeCallback(Map<String, String> params) {
        try {

            // With no code entry, parseInt(null) throws and the catch sends the -1 reply.
            String eCode = params.get("code");
            String eMsg = params.get("message");
            String eData = params.get("data");
            // An absent or empty data entry yields an empty JSON object.
            JSONObject data = TextUtils.isEmpty(eData) ? new JSONObject() : new JSONObject(eData);

            BridgeMessage bridgeMessage;
            if (TextUtils.isEmpty(eMsg)) {
                // A non-numeric code or data that is not JSON falls to the catch, which answers with
                // code -1 and the params as data.
                bridgeMessage = new BridgeMessage(Integer.parseInt(eCode), data);
            } else {
                bridgeMessage = new BridgeMessage(Integer.parseInt(eCode), eMsg, data);
            }

            callback.invoke(bridgeMessage);
        } catch (Exception e) {
            callback.invoke(new BridgeMessage(-1, new JSONObject(params)));
        }
    }
}
