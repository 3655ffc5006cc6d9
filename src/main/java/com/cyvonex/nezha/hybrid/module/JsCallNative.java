/*
 * Serves the "nz_apply" bridge for both web pages and Weex pages. Some calls answer at once
 * through their JSCallback, while others only open a route or post an EventBus event. Calls whose
 * answer comes later from native code (login, changeAvatar, callPlayer, shareImage) keep their
 * callback in a field and register this instance on the default EventBus. The handlers loginSucc
 * and uploadPhotoUrl then invoke that callback once, clear it and unregister. Each field holds a
 * single pending request, so a second call before the answer replaces the first callback.
 */
package com.cyvonex.nezha.hybrid.module;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.AddCoinBean;
import com.cyvonex.nezha.bean.EmptyMarkerBean;
import com.cyvonex.nezha.bean.MoveToBackEvent;
import com.cyvonex.nezha.bean.StringPairHolder;
import com.cyvonex.nezha.bean.TitleBarConfigBean;
import com.cyvonex.nezha.bean.WebCommonTitleConfig;
import com.cyvonex.nezha.course.ShareImageDialog;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.params.ChannelHelper;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Module(forWebView = true, forWeex = true, name = "nz_apply")
@Keep
public class JsCallNative extends HyperModule {

    /**
     * Pending callback for login, answered by loginSucc with the BridgeMessage posted after login.
     */
    private JSCallback jsCallbackLogin;
    /**
     * Pending callback for changeAvatar, answered by a BusEvent of type LOAD_PHONE_URL.
     */
    private JSCallback jsPhotoCallback;
    /**
     * Pending callback for callPlayer, answered by a BusEvent of type NEED_H5_TOAST.
     */
    private JSCallback callPlayerCallback;
    /**
     * Pending callback for shareImage, answered by a BusEvent of type WX_SHARE_URL.
     */
    private JSCallback callSendWxCallback;

    public JsCallNative() { }

    /**
     * Replies once with code 200 and the token, device id, student id, union id and mobile. A
     * JSONException stops the filling at the failing key, and the page still gets code 200 with
     * the keys put so far.
     */
    @JSMethod
    public void acceptaccount(JSCallback callback) {

        LogUtils.logDebug("JsCallNative","acceptaccount");
        JSONObject object = new JSONObject();
        try {
            object.put("token", AccountHelper.getToken());
            object.put("devicesId", DeviceUtils2.getDeviceId(BaseApplication.getContext()));
            object.put("studentId", AccountHelper.getStudentId());
            object.put("unionId", AccountHelper.getUnionId());
            object.put("mobile", AccountHelper.getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the key names go to the log, not the account values.
        LogUtils.logDebug("JsCallNative","acceptaccount keys=" + object.names());
        BridgeMessage backData = new BridgeMessage(200, object);
        callback.invoke(backData);
    }

    /**
     * Registration comes before navigation so that the BridgeMessage posted after login finds
     * loginSucc already subscribed.
     */
    @JSMethod
    public void login(JSCallback callback) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        LogUtils.logDebug("JsCallNative","login");
        LoginManager.navigateToLogin();
        jsCallbackLogin = callback;

    }

    /**
     * Only URLs containing "/app/coursedetial" are routed; empty or other URLs are dropped without
     * any reply.
     */
    @JSMethod
    public void jumpSpecialPage(@Param("url") String url) {
        LogUtils.logDebug("-----ld-----jumpSpecialPage------"+url);
        if (!TextUtils.isEmpty(url) && url.contains("/app/coursedetial")){  //跳转课程详情页
            Router.startActivity(url);
        }
    }

    /**
     * Opens the in-app browser at the decoded url. The native top bar is shown unless params is
     * JSON holding a "naTopBar" key: for {"naTopBar":0} the bar is hidden, while a missing key or
     * bad JSON makes get throw and leaves it shown. A title-bar config is parsed with Gson only
     * when the bar is shown, and if parsing fails the Bundle simply lacks "config".
     */
    @JSMethod
    public void browser(@Param("url") String url,@Param("params") String params,@Param("config") String config) {

        String decodeUrl = Uri.decode(url);
        LogUtils.logDebug("JsCallNative--------ld--------browser-------  url="+url+" decodeUrl="+decodeUrl);
        boolean isShowBar = true;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Any value, even JSON null, hides the bar, since org.json returns JSONObject.NULL
                // rather than null and throws when the key is absent.
                Object naTopBar = jsonObject.get("naTopBar");
                if (naTopBar != null) isShowBar = false;
            } catch (Exception e) { }
            LogUtils.logDebug("JsCallNative","browser  params="+params);
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", decodeUrl);
        bundle.putBoolean("isShowBar", isShowBar);
        if (isShowBar) {
            if (!TextUtils.isEmpty(config)) {
                try {
                    bundle.putSerializable("config", new Gson().fromJson(config, TitleBarConfigBean.class));
                } catch (Exception e) { }
                LogUtils.logDebug("JsCallNative","browser  params=" + config);
            }
        }
        Router.startActivity("/app/browser", bundle);
    }

    /**
     * Receives every BridgeMessage posted while registered and forwards it unchanged to the
     * pending login callback. It then drops the callback and unregisters this instance; unlike
     * uploadPhotoUrl, it does not look at the other pending callbacks first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucc(BridgeMessage message) {
        LogUtils.logDebug("JsCallNative", "loginSucc" + message.toString());

        if (jsCallbackLogin != null) {
            jsCallbackLogin.invoke(message);
        }
        jsCallbackLogin = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only posts a MoveToBackEvent; the page gets no reply.
     */
    @JSMethod
    public void movetoback() {
        LogUtils.logDebug("JsCallNative----movetoback---");
        EventBus.getDefault().post(new MoveToBackEvent());
    }

    /**
     * Turns the common request parameter map into a JSON object and replies at once with code 200.
     */
    @JSMethod
    public void getCommonParams(JSCallback callback) {
        Map<String, String> params = ChannelHelper.buildCommonParams(BaseApplication.getContext());
        JSONObject object = new JSONObject(params);
        BridgeMessage backData = new BridgeMessage(200, object);
        callback.invoke(backData);
        LogUtils.logDebug("JsCallNative---getCommonParams----"+object);
    }

    /**
     * Posts an EmptyMarkerBean as the signal; this method itself opens nothing and sends no reply.
     */
    @JSMethod
    public void jumpToClassList() {
        EventBus.getDefault().post(new EmptyMarkerBean());
        LogUtils.logDebug("JsCallNative-->jumpToClassList----");
    }

    /**
     * Turns the page's params JSON into a single right-hand title-bar button and posts it as a
     * TitleBarConfigBean. If fastjson fails, an empty WebCommonTitleConfig is used. A null config,
     * params or rightItem then makes the second block throw, which is caught and only logged, so
     * nothing is posted.
     */
    @JSMethod
    // 设置nav上的动作按钮
    public void getCommonTitleConfig(@Param("params") String params) {
        LogUtils.logDebug("JsCallNative-->getCommonTitleConfig----");
        WebCommonTitleConfig webCommonTitleConfig = null;
        try {
            webCommonTitleConfig = JSON.parseObject(params, WebCommonTitleConfig.class);
        } catch (Exception e) {
            webCommonTitleConfig = new WebCommonTitleConfig();
        }
        try {
            TitleBarConfigBean titleBarConfigBean = new TitleBarConfigBean();
            // The button gets type 1, no icon, the page's title and action, and a fixed text
            // colour of #262626.
            TitleBarConfigBean.RightItem rightItem = new TitleBarConfigBean.RightItem(
                    1, null,
                    webCommonTitleConfig.params.rightItem.title, webCommonTitleConfig.params.rightItem.action, "#262626");
            titleBarConfigBean.setRightItem(rightItem);
            // 使用event bus 通知 视图变化
            EventBus.getDefault().post(titleBarConfigBean);
            LogUtils.logDebug("JsCallNative-->getCommonTitleConfig----success");
        } catch (Exception e) {
            LogUtils.logDebug("JsCallNative-->getCommonTitleConfig----error");
        }
    }

    /**
     * Opens the share panel only when lessonId parses to a number above zero. shareType and
     * lessonId go into the route query exactly as received, and the wx-to-foreground flag is set
     * after the route starts.
     */
    @JSMethod
    public void sharepanel(@Param("shareType") String shareType, @Param("lessonId") String lessonId) {
        LogUtils.logDebug("JsCallNative-->sharepanel----lessonId="+lessonId);
        if (SafeParser.parseIntSafe(lessonId)>0){
            Router.startActivity("vknezha://app/sharepanel?"+"shareType="+shareType+"&lessonId="+lessonId);
            AppPreferences.setWxToForeground(true);
        }
    }

    /**
     * Posts the mini program name, path and type together as one StringPairHolder and sets the
     * wx-to-foreground flag. No callback is kept, so the page gets no answer.
     */
    @JSMethod
    public void callWechatMiniProgram(@Param("userName") String userName, @Param("path") String path, @Param("miniProgramType") int miniProgramType) {
        LogUtils.logDebug("JsCallNative-->xiaochengxu----id="+userName+"-----path---"+path+"---type---"+miniProgramType);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new StringPairHolder(userName,path,miniProgramType));
        AppPreferences.setWxToForeground(true);
    }

    /**
     * Parses config with Gson and posts the resulting TitleBarConfigBean. Any exception, whether
     * from parsing or posting, is swallowed, and nothing reaches the page.
     */
    @JSMethod
    // 配置bar的显示类型
    public void configPageMode(@Param("config") String config) {
        LogUtils.logDebug("JsCallNative-->configPageMode----config="+config);
        try {
            TitleBarConfigBean titleBarConfigBean = new Gson().fromJson(config, TitleBarConfigBean.class);
            // 使用event bus 通知 视图变化
            EventBus.getDefault().post(titleBarConfigBean);
        } catch (Exception e) {}
    }

    /**
     * Stores the callback before opening the camera/photo route, so the LOAD_PHONE_URL event can
     * be matched when uploadPhotoUrl receives it.
     */
    @JSMethod
    // js方法  设置用户头像
    public void changeAvatar(@Param("chooseType") int chooseType,JSCallback jsCallback) {
        jsPhotoCallback = jsCallback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Router.startActivity("vknezha://app/cameraphoto?chooseType="+chooseType);
    }

    /**
     * Single subscriber for all BusEvent types. Each pending callback fires only for its own type
     * and is then cleared, so it answers at most once. For example, with only jsPhotoCallback
     * pending, a LOAD_PHONE_URL event invokes it, all four fields become null and this instance
     * unregisters. A NEED_H5_TOAST event arriving in that same state would change nothing and keep
     * the registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPhotoUrl(BusEvent event) {
        LogUtils.logDebug("JsCallNative", "---ld------getVosAccessToken--uploadPhotoUrl" + event.data);
        if (jsPhotoCallback != null) {
            if (event != null && event.type == BusEvent.Type.LOAD_PHONE_URL) {

                jsPhotoCallback.invoke(event.data);
                jsPhotoCallback = null;
            }
        }

        if (callPlayerCallback != null) {
            if (event != null && event.type == BusEvent.Type.NEED_H5_TOAST) {
                LogUtils.logDebug("------ld--------callPlayerCallback-----data--"+event.data.toString());
                callPlayerCallback.invoke(event.data);
                callPlayerCallback = null;
            }
        }

        if (callSendWxCallback != null) {
            if (event != null && event.type == BusEvent.Type.WX_SHARE_URL) {
                LogUtils.logDebug("------ld--------callSendWxCallback-----"+event.data.toString());
                callSendWxCallback.invoke(event.data);
                callSendWxCallback = null;
            }
        }
        // jsCallbackLogin is included so an unfinished login keeps this instance registered for
        // loginSucc.
        if (jsPhotoCallback == null && callPlayerCallback == null
                && callSendWxCallback == null && jsCallbackLogin == null) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the video player route and waits for a NEED_H5_TOAST BusEvent to answer the page. Only
     * url is encoded, since it is a URL nested inside the query; immediately and videoId are
     * appended as given.
     */
    @JSMethod
    // js方法  播放h5视频
    public void callPlayer(@Param("url") String url,@Param("immediately") boolean immediately
            ,@Param("videoId") String videoId,JSCallback callback) {
        LogUtils.logDebug("------ld--------callPlayerCallback----url-"
                +url+"-----immediately--"+immediately+"---videoId--"+videoId);
        callPlayerCallback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Router.startActivity("vknezha://app/videourlplay?url="+Uri.encode(url)+"&immediately="+immediately+"&videoId="+videoId
                + "&source=" + VideoActivityPlayUrl.sourceCircle);
    }

    /**
     * Shows a share dialog over the current activity and waits for a WX_SHARE_URL BusEvent to
     * answer. With shareType 4, data is share content used together with pageUrl, title and
     * description. Any other type treats data as a Base64 image and ignores those three.
     */
    @JSMethod
    public void shareImage(@Param("shareType") int shareType,@Param("data") String data
            ,@Param("pageUrl") String pageUrl, @Param("title") String title,@Param("description") String description,JSCallback jsCallback) {

        LogUtils.logDebug("JsCallNative-->shareImage----shareType="+shareType+"--description--"+description+"---data--"+data);
        callSendWxCallback = jsCallback;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (shareType==4){
            ShareImageDialog dialog = ShareImageDialog.create(BaseActivityLifecycle.getCurrentActivity())
                    .setShareType(""+shareType)
                    .setShareContent(data, pageUrl, title, description);
            dialog.show();
            AppPreferences.setWxToForeground(true);
        }else {
            ShareImageDialog dialog = ShareImageDialog.create(BaseActivityLifecycle.getCurrentActivity())
                    .setShareType(""+shareType)
                    .setImageBase64(data);
            dialog.show();
            AppPreferences.setWxToForeground(true);
        }
    }

    /**
     * Posts a REFLESH_CLASS_PAGE BusEvent carrying an empty string and a code-200 message with no
     * body; the page gets no reply.
     */
    @JSMethod
    public void courseExchange() {
        LogUtils.logDebug("JsCallNative-->courseExchange----");
        LogUtils.logDebug("------ld--------courseExchange-----post-");

        BridgeMessage backData = new BridgeMessage(200, null);
        EventBus.getDefault().post(new BusEvent(BusEvent.Type.REFLESH_CLASS_PAGE,"",backData));
    }

    @JSMethod
    public void refreshCoinCount(@Param("addCount") int addCount,@Param("totalCount") int totalCount
            ,@Param("reachMaximum") boolean reachMaximum) {
        LogUtils.logDebug("-----ld-----refreshCoinCount------addCount---"+addCount
                +"-----totalCount----"+totalCount+"---reachMaximum---"+reachMaximum);
        // Only a positive addCount posts an AddCoinBean; with 0 or less, a changed totalCount or
        // reachMaximum is not passed on.
        if (addCount>0){
            AddCoinBean addCoinBean = new AddCoinBean();
            addCoinBean.setAddCoin(addCount);
            addCoinBean.setTotalCoin(totalCount);
            addCoinBean.setReachMaxi(reachMaximum);
            EventBus.getDefault().post(addCoinBean);
        }
    }

    /**
     * Returns a fixed JSON literal with topBarMode, colour, leftItem, navBarTitle and rightItem
     * sections; nothing is read or computed.
     */
    public String getDummyConfigJson() {
        String json =
                "{\n" +
                        "    \"topBarMode\": 2,\n" +
                        "    \"topbackgroundColor\": \"#333333\",\n" +
                        "    \"bottombackgroundColor\": \"#333333\",\n" +
                        "    \"leftItem\": {\n" +
                        "        \"leftItemType\": 2\n" +
                        "    },\n" +
                        "    \"navBarTitle\": {\n" +
                        "        \"navBarTitleType\": 0,\n" +
                        "        \"h5Title\": \"页面标题\"\n" +
                        "    },\n" +
                        "    \"rightItem\": {\n" +
                        "        \"rightItemType\": 1,\n" +
                        "        \"icon\": \"https://tinypng.com/web/output/2mccaqn94v7c496bqa1zaptq0v5k1gak/bar_right_icon.png\",\n" +
                        "        \"title\": \"订单\",\n" +
                        "        \"action\": \"vknezha://app/settings\",\n" +
                        "        \"titleColor\": \"#f3f000\"\n" +
                        "    }\n" +
                        "}";
        return json;

    }
}
