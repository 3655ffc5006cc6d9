/*
 * Exposes PayManager to Weex and WebView scripts as the "pay" module with two methods; @Keep stops
 * shrinking tools from removing or renaming the class.
 */
package com.cyvonex.pay.module;

import androidx.annotation.Keep;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.pay.gateway.PayManager;

@Keep
@Module(name = "pay",forWebView = true,forWeex = true)
public class PayModule extends HyperModule {

    /**
     * Sets the WeChat-to-foreground preference before forwarding; all validation and replies
     * happen in startPingppPayment.
     */
    @JSMethod
    public void pingpp(@Param("channel") String channel,@Param("data") String data,JSCallback callback){
        LogUtils.logDebug("支付进入pingpp--channel="+channel+" data="+data);
        AppPreferences.setWxToForeground(true);
        PayManager.getInstance().startPingppPayment(channel, data, callback);
    }

    /**
     * Only arms interception; the reply comes later from dispatchH5Result, or at once if the
     * channel is rejected.
     */
    @JSMethod
    public void intercept(@Param("channel") String channel,JSCallback callback){
        LogUtils.logDebug("支付进入intercept--channel="+channel);
        PayManager.getInstance().interceptPayment(channel, callback);
    }
}
