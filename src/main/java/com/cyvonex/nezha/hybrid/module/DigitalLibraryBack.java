/*
 * Registers a bridge module named "history" for both WebView and Weex pages. Its one
 * script-callable method, back(), posts a new event object on the default EventBus and then logs
 * the call.
 */
package com.cyvonex.nezha.hybrid.module;

import androidx.annotation.Keep;

import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.nezha.bean.UnusedBeanStub;
import com.cyvonex.nezha.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

@Module(name = "history", forWebView = true, forWeex = true)
@Keep
public class DigitalLibraryBack extends HyperModule {

    private static final String TAG = "DigitalLibraryBack";

    @com.taobao.weex.annotation.JSMethod
    public void back() {
        EventBus.getDefault().post(new UnusedBeanStub());
        LogUtils.logDebug(TAG, "--back--");
    }
}
