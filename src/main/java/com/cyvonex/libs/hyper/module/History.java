/*
 * Back walks the web view's own history first. Only at its first page does it call the container's
 * finish listener, and with no listener set the call does nothing.
 */
package com.cyvonex.libs.hyper.module;

import com.taobao.weex.annotation.JSMethod;
import com.cyvonex.libs.hyper.FinishListener;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.webview.HyperWebView;

/**
 * Built-in "history": back walks the page history, and asks the container to finish when none is left.
 */
@Module(name = "history")
public class History extends HyperModule {
    @JSMethod
    public void back() {
        // Set by HyperUrlRequest before any call reaches this method.
        HyperWebView view = getWebView();
        if (view.canGoBack()) {
            view.goBack();
        } else {
            FinishListener listener = view.getFinishListener();
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
