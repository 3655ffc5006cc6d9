/*
 * Sends a native result back to the page for one bridge call. It holds the view weakly together
 * with the call's id, wraps a BridgeMessage into a JSON reply keyed by that id, and evaluates the
 * reply as script.
 */
package com.cyvonex.libs.hyper.webview;

import android.os.Build;
import android.webkit.WebView;

import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.DebugUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsCallback implements JSCallback {

    /**
     * Weak, so pending callbacks do not keep the view reachable. Only invoke and getHyperWebView
     * check for a cleared reference; loadUrl and getCurrentPageUrl need the view to still be
     * alive.
     */
    private WeakReference<WebView> webView;
    private String callbackId;

    public WebViewJsCallback(WebView view, String callbackId) {
        this.webView = new WeakReference<>(view);
        this.callbackId = callbackId;
    }

    /**
     * Drops the result without notice once the view is gone, and throws IllegalArgumentException
     * for anything but a BridgeMessage. The send path matches HyperWebView.invokeJsMethod.
     */
    @Override public void invoke(Object data) {
        if (webView.get() == null) {
            return;
        }

        if (!(data instanceof BridgeMessage)) {
            throw new IllegalArgumentException("");
        }

        final JSONObject jsonObject = buildCallbackResponse((BridgeMessage) data);
        DebugUtil.trackH5Callback(callbackId, jsonObject);

        String script = HyperUtils.toJsonString(jsonObject);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.get().evaluateJavascript(script, null);
        } else {
            try {
                script = URLEncoder.encode(script, "utf-8");
                webView.get().loadUrl(script);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                webView.get().loadUrl(script);
            }

        }
    }

    /**
     * In the reply, responseId is this callback's id. responseData carries the message's type as
     * code, the message's own callback id as message, and its data. Returns null if building the
     * JSON throws.
     */
    private JSONObject buildCallbackResponse(BridgeMessage data) {
        try {
            JSONObject responseData = new JSONObject();
            responseData.put("code", data.getType());
            responseData.put("message", data.getCallbackId());
            responseData.put("data", data.data);

            JSONObject message = new JSONObject();
            message.put("responseId", callbackId);
            message.put("responseData", responseData);
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Behaves exactly like invoke; nothing here treats a kept-alive callback differently.
     */
    @Override public void invokeAndKeepAlive(Object data) {
        invoke(data);
    }

    public void loadUrl(String url) {
        webView.get().loadUrl(url);
    }

    public String getCurrentPageUrl() {
        return webView.get().getUrl();
    }

    public HyperWebView getHyperWebView(){
        WebView hyperWebView = webView.get();
        return hyperWebView != null ?(HyperWebView) hyperWebView :null;
    }

}
