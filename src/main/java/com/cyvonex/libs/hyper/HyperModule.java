/*
 * Holds the module's web view, which is null until setWebView runs; HyperUrlRequest calls it right
 * after creating each instance, before any method is invoked.
 */
package com.cyvonex.libs.hyper;

import com.cyvonex.libs.hyper.webview.HyperWebView;

/**
 * Base of the modules a page calls through the bridge. One instance serves one web view.
 */
public abstract class HyperModule {
    private HyperWebView webView;

    public void setWebView(HyperWebView webView) {
        this.webView = webView;
    }

    public HyperWebView getWebView() {
        return webView;
    }
}
