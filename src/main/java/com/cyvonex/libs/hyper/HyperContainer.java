/*
 * Hosts expose their URL interceptor, finish and loading listeners, a WebViewClient and load(uri).
 * The built-in modules reach the listeners through the web view to close the page or to show and
 * hide loading.
 */
package com.cyvonex.libs.hyper;

import android.webkit.WebViewClient;

import com.cyvonex.libs.hyper.webview.UrlInterceptor;

/**
 * What a view that hosts hybrid pages offers to the engine.
 */
public interface HyperContainer {
    UrlInterceptor getUrlInterceptor();

    void setUrlInterceptor(UrlInterceptor interceptor);

    UrlInterceptor getAvailableInterceptor();

    void setFinishListener(FinishListener finishListener);

    FinishListener getFinishListener();

    void setLoadingListener(LoadingListener loadingListener);

    LoadingListener getLoadingListener();

    void load(String uri);

    void setWebViewClient(WebViewClient client);
}
