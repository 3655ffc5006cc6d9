package com.cyvonex.appengine.module_controller.bridge;

import android.text.TextUtils;

import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.webview.BridgeMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * Same conversion as AEJSCallback, but delivers the BridgeMessage through a Weex JSCallback.
 */
public class AEJSCallbackProxy implements AECommonCallback {

    private final JSCallback callback;

    public AEJSCallbackProxy(JSCallback callback) {
        this.callback = callback;

    }


    @Override
    public void executeCallback(Map<String, String> params) {
        try {

            String eCode = params.get("code");
            String eMsg = params.get("message");
            String eData = params.get("data");

            BridgeMessage bridgeMessage;
            if (TextUtils.isEmpty(eMsg)) {
                // Bad code or data throws into the empty catch, so the Weex side receives nothing.
                bridgeMessage = new BridgeMessage(Integer.parseInt(eCode), new JSONObject(eData));
            } else {
                bridgeMessage = new BridgeMessage(Integer.parseInt(eCode), eMsg, new JSONObject(eData));
            }

            callback.invoke(bridgeMessage);
        } catch (Exception e) {
        }
    }
}
