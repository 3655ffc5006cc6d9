/*
 * Registers a bridge module named qimeng for Weex and WebView pages; its test method only logs the
 * call and never invokes the callback.
 */
package com.cyvonex.nezha.hybrid;

import androidx.annotation.Keep;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.nezha.utils.LogUtils;

@Module(name = "qimeng", forWeex = true, forWebView = true)
@Keep
public class QimengModule extends HyperModule {
    @JSMethod
    public void test(JSCallback cb) {
        LogUtils.logDebug("jsbridge call native","test");
    }
}
