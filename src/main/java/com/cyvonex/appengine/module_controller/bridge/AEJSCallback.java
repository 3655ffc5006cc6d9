/*
 * Turns a result map with code, message and data entries into a BridgeMessage. The message goes
 * back to the WebView page through the inherited invoke, addressed by the key given at
 * construction.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.libs.hyper.webview.WebViewJsCallback;

import java.util.Map;

import org.json.JSONObject;

public class AEJSCallback extends WebViewJsCallback implements AECommonCallback {

    public AEJSCallback(WebView webView, String key) {
        super(webView, key);
    }

    @Override
    public void executeCallback(Map<String, String> params) {
        try {

            // A missing code makes parseInt throw, so it also ends in the -1 reply.
            String eCode = params.get("code");
            String eMsg = params.get("message");
            String eData = params.get("data");
            // A missing or empty data entry becomes an empty JSON object, not an error.
            JSONObject data = TextUtils.isEmpty(eData) ? new JSONObject() : new JSONObject(eData);

            BridgeMessage bridgeMessage;
            // The message text is passed only when it is non-empty, which picks the two- or
            // three-argument BridgeMessage constructor.
            if (TextUtils.isEmpty(eMsg)) {
                // A non-numeric code or data that is not JSON falls to the catch, which answers with
                // code -1 and the params as data.
                bridgeMessage = new BridgeMessage(Integer.parseInt(eCode), data);
            } else {
                bridgeMessage = new BridgeMessage(Integer.parseInt(eCode), eMsg, data);
            }

            invoke(bridgeMessage);
        } catch (Exception e) {
            invoke(new BridgeMessage(-1, new JSONObject(params)));
        }
    }

}
