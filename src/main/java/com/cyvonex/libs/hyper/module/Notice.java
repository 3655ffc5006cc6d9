/*
 * Shows the page's message parameter as a short toast on the web view's context, so the web view
 * must be set before the call.
 */
package com.cyvonex.libs.hyper.module;

import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;

/**
 * Built-in "notice": a short toast with the page's message.
 */
@Module(name = "notice")
public class Notice extends HyperModule {
    @JSMethod
    public void toast(@Param("message") String message) {
        Toast.makeText(getWebView().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
