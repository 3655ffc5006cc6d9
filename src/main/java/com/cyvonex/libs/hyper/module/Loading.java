/*
 * Show and hide forward to the web view's loading listener as onStart and onStop, and both do
 * nothing when no listener is set. Each needs the module's web view, which HyperUrlRequest sets
 * when it creates the module.
 */
package com.cyvonex.libs.hyper.module;

import com.taobao.weex.annotation.JSMethod;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.LoadingListener;
import com.cyvonex.libs.hyper.Module;

/**
 * Built-in "loading": the page shows and hides the container's loading state.
 */
@Module(name = "loading")
public class Loading extends HyperModule {
    @JSMethod
    public void show() {
        LoadingListener listener = getWebView().getLoadingListener();
        if (listener != null) {
            listener.onStart();
        }
    }

    @JSMethod
    public void hide() {
        LoadingListener listener = getWebView().getLoadingListener();
        if (listener != null) {
            listener.onStop();
        }
    }
}
