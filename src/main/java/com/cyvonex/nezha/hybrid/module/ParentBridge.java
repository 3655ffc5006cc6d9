/*
 * Serves the "user" bridge for web and Weex pages. logout clears user cookies and ends all
 * sessions through LoginManager. login keeps its callback, registers on the default EventBus and
 * opens the login screen. The BridgeMessage posted afterwards reaches loginSuccess, which first
 * fires a "pageshow" event into the web view, then answers the page once and unregisters.
 */
package com.cyvonex.nezha.hybrid.module;

import androidx.annotation.Keep;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.libs.hyper.webview.NativeCallback;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.LogUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Module(forWebView = true, forWeex = true, name = "user")
@Keep
public class ParentBridge extends HyperModule {


    private static final String TAG = "ParentBridge";

    @JSMethod
    public void logout(@Param("loginType")String loginType,@Param("phone")String phone) {
        LogUtils.logDebug(TAG,"--logout--loginType--"+loginType+"--phone--"+phone);
        CookieUtil.clearUserCookies(2);
        LoginManager.logoutAll();

    }

    /**
     * One pending login request; a second login before the result replaces it.
     */
    private JSCallback jsCallbackLogin;

    @JSMethod
    public void login(@Param("loginType")String loginType,@Param("phone") String phone,JSCallback callback) {

        LogUtils.logDebug(TAG,"--login--loginType--"+loginType+"--phone--"+phone);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        jsCallbackLogin = callback;
        LoginManager.navigateToLogin();
    }

    /**
     * Maps a Boolean isSuccess in the message body to a reply: true gives
     * {"state":"success","channel":"login"}, and false gives state "cancel". If the body has no
     * Boolean isSuccess, the page gets no reply, yet the callback is still dropped and this
     * instance unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BridgeMessage message) {
        LogUtils.logDebug(TAG,"--receive--loginSuccess");
        callJs();
        Map<String, Object> body = message.toMap();
        if (body!=null&&body.get("isSuccess") instanceof Boolean){
            boolean isSuccess = (boolean)body.get("isSuccess");
            JSONObject backObject = new JSONObject();
            try {
                if (isSuccess) {
                    backObject.put("state", "success");
                } else {
                    backObject.put("state", "cancel");
                }
                backObject.put("channel","login");
            }catch (Exception e){}
            if (jsCallbackLogin!=null){
                LogUtils.logDebug(TAG,"--loginSuccess--"+backObject.toString());
                BridgeMessage backData = new BridgeMessage(200, backObject);
                jsCallbackLogin.invoke(backData);
            }
        }
        jsCallbackLogin = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls the page's "event" method with "pageshow" and an empty object; the native callback
     * only logs whatever the page passes back.
     */
    public void callJs(){

        JSONObject object = new JSONObject();
        LogUtils.logDebug(TAG,"--调用js--");
        getWebView().invokeJsMethod("event", "pageshow", object, new NativeCallback() {
            @Override
            public void onInvoking(JSONObject args) {
                if (args!=null){
                    LogUtils.logDebug(TAG,"--调用js--onInvoking--"+args.toString());
                }else {
                    LogUtils.logDebug(TAG,"--调用js--onInvoking--");
                }
            }
        });
    }
}
