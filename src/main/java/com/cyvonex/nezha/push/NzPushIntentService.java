/*
 * Receives push callbacks from the Aliyun push SDK and turns them into app actions. Every arriving
 * notification is logged and tracked, and it registers the foreground notification style again. An
 * online-class notification that arrives while the app is in front with a tracked activity is
 * posted as an ExtraModel on the default EventBus. On tap, the raw extra text is matched by
 * substring to open one of three things: the children's song page, an online class route fetched
 * through NetApi, or MainActivity on the class feed. Entering a room decodes the returned router,
 * then either plays a standard replay or syncs cookies and navigates through RouterManager.
 */
package com.cyvonex.nezha.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.google.gson.Gson;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.EnterRoomResp;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NzPushIntentService extends AliyunMessageIntentService {
    private static final String TAG = "NzPushIntentService";

    @Override
    protected void onNotification(final Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.logDebug(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
        LogUtils.logDebug("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        EventTracker.trackPushReceive(title + "," + summary + "," + extraMap);
        // The style is applied again on each arrival, before any early return below, so it is
        // registered even when the payload is ignored.
        configureNotification();


        // Only a map with a non-empty eventType is inspected, so the equals call on the next line
        // cannot hit a null. Other event types fall through with no action.
        if (extraMap != null && !TextUtils.isEmpty(extraMap.get("eventType"))) {
            if (extraMap.get("eventType").equals("ENTER_ONLINE_CLASS_ROOM")) {
                // The event is posted only when the app process is foreground and an activity is
                // tracked. Otherwise the method returns without posting.
                if (!isAppInForeground(context)) {
                    return;
                }
                if (BaseActivityLifecycle.getCurrentActivity() == null) {
                    return;
                }
                // Here params arrives as its own JSON string inside the map. A parse failure, or
                // an id that is not a JSON string (the cast throws), ends in the empty catch and
                // nothing is posted.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(extraMap.get("params"));

                    LogUtils.logDebug("---------ttt  弹出班课框框-------dd----" + jsonObject.get("onlineClassId"));
                    org.json.JSONObject jsonDBody = new org.json.JSONObject();
                    String mOnlineClassId = (String) jsonObject.get("onlineClassId");
                    jsonDBody.put("onlineClassId", jsonObject.get("onlineClassId"));
                    if (BaseActivityLifecycle.getCurrentActivity() != null) {
                        ExtraModel extraModel = new ExtraModel();
                        extraModel.setEventType("ENTER_ONLINE_CLASS_ROOM");
                        ExtraModel.OnlineClassParams params = new ExtraModel.OnlineClassParams();
                        params.setOnlineClassId(mOnlineClassId);
                        extraModel.setParams(params);
                        // Subscribers get an ExtraModel that carries only the class id. For
                        // example, a params value of {"onlineClassId":"42"} posts eventType
                        // ENTER_ONLINE_CLASS_ROOM with id "42".
                        EventBus.getDefault().post(extraModel);
                    }
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * 设置通知栏样式
     */
    private void configureNotification() {
        //app在前台的通知栏样式单独设置
        BasicCustomPushNotification buildWhenAppInForegroundNotification = new BasicCustomPushNotification();
        buildWhenAppInForegroundNotification.setRemindType(2);
        buildWhenAppInForegroundNotification.setStatusBarDrawable(R.drawable.qimeng_logo);
        buildWhenAppInForegroundNotification.setServerOptionFirst(false);
        // app在前台时也弹出通知
        buildWhenAppInForegroundNotification.setBuildWhenAppInForeground(true);
        // Registers the style under customization id 1 in the builder singleton. onNotification
        // calls this each time, so the same registration is overwritten for every notification.
        CustomNotificationBuilder.getInstance().setCustomNotification(1, buildWhenAppInForegroundNotification);
    }


    /**
     * 推送消息到达
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Messages, unlike notifications, are only logged here. No tracking or navigation follows.
        LogUtils.logDebug(TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent() + "," + cPushMessage.getTraceInfo());

    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.logDebug(TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
        EventTracker.trackPushClick(title + "," + summary + "," + extraMap);
        // Here extraMap is raw text, so the branches test it by substring, in order. A payload
        // that mentions ENTER_CHILD_SONG_VIEW anywhere wins over ENTER_ONLINE_CLASS_ROOM, and any
        // other non-empty text opens the class feed. An empty payload does nothing.
        if (!TextUtils.isEmpty(extraMap)) {
            if (extraMap.contains("ENTER_CHILD_SONG_VIEW")) {


                // With an activity on screen, the song page opens in the in-app browser at the web
                // host. Otherwise MainActivity is restarted and acts on its from/type extras.
                if (isAppInForeground(context) && BaseActivityLifecycle.getCurrentActivity() != null) {
                    LogUtils.logDebug("----ld--onNotification---ENTER_CHILD_SONG_VIEW----on");
                    Router.openBrowser(NetApi.getWebHost() + "/web/childrens_song");
                } else {
                    LogUtils.logDebug("----ld--onNotification---ENTER_CHILD_SONG_VIEW");
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("from", "notification");
                    intent.putExtra("type", "childSong");
                    // NEW_TASK is needed to start an activity from a context outside an activity.
                    // CLEAR_TASK drops the existing back stack, so MainActivity becomes the only
                    // root.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }


            } else if (extraMap.contains("ENTER_ONLINE_CLASS_ROOM")) {

                try {
                    // The params value is itself a JSON string, so it is parsed a second time: a
                    // params string of {"onlineClassId":"7"} yields 7. A missing params key or bad
                    // JSON ends in the empty catch.
                    JSONObject jsonObject = JSONObject.parseObject(extraMap);
                    String mOnlineClassId = JSONObject.parseObject(jsonObject.getString("params")).getString("onlineClassId");
                    LogUtils.logDebug("---------ttt  弹出班课框框-------ddss----" + mOnlineClassId);
                    if (!TextUtils.isEmpty(mOnlineClassId)) {
                        enterOnlineRoom(mOnlineClassId);
                    }
                } catch (Exception e) {

                }
            } else {
                LogUtils.logDebug("----ld--onNotification---feed");
                //跳转课程Feed模块
                Intent intent = new Intent(BaseApplication.getContext(), MainActivity.class);
                intent.putExtra("from", "notification");
                intent.putExtra("type", "classFeed");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                BaseApplication.getContext().startActivity(intent);
            }
        }


    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.logDebug(TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        LogUtils.logDebug(TAG, "onNotificationRemoved ： " + messageId);
    }



    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        LogUtils.logDebug(TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    // 查看App是否地处于前台状态
    private boolean isAppInForeground(Context context) {
        // The app counts as foreground only if a process whose name equals the package name has
        // FOREGROUND importance. A null process list counts as background, and processes with any
        // other name are ignored.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void enterOnlineRoom(String onlineClassId) {

        NetApi.getEnterRoomRouter2(onlineClassId + "", new IReqCallback() {
            @Override
            public void onResponse(Object o) {
                // The response is cast to EnterRoomResp before any handling, so NetApi must
                // deliver that type to this callback.
                onEnterRoomResult((EnterRoomResp) o);

            }

            public void onEnterRoomResult(EnterRoomResp enterRoomResp) {
                LogUtils.logDebug("--toOnlineRoom--" + new Gson().toJson(enterRoomResp));
                try {
                    // The decoded router is used only for the checks below. The cookie sync and
                    // navigation read the undecoded router straight from the response.
                    String router = URLDecoder.decode(enterRoomResp.getData().getRouter() + "", "utf-8");
                    if (TextUtils.isEmpty(router)) {
                        return;
                    }
                    // Normal replay links skip the classroom. The url query parameter is played as
                    // a standard video, and a notice says only the standard replay is shown.
                    if (router.startsWith("vknezha://playback/normal")) {
                        String url = Uri.parse(router).getQueryParameter("url");
                        if (!TextUtils.isEmpty(url)) {
                            VideoActivityPlayUrl.launch(BaseApplication.getContext(), url, VideoActivityPlayUrl.videoTypeNormal);
                            ToastUtils.show("由于本课完课状态异常\n回放未生成，仅展示标准回放\n如有疑问请与中教老师联系。", 200);
                        } else {
                            ToastUtils.show("地址异常");
                        }

                    } else {
                        // Cookies for the classroom url are synced with the class id before
                        // navigation happens. The tag id given to setBuglyTagId depends on
                        // isDebug.
                        CookieUtil.syncCookies(Uri.parse(enterRoomResp.getData().getRouter()).getQueryParameter("url"), onlineClassId + "");
                        BaseApplication.setBuglyTagId(BaseApplication.getContext().getApplicationContext(),
                                BaseApplication.isDebug ? 179129 : 179128);
                        EventTracker.trackEvent("classroom_router_uri", enterRoomResp.getData().getRouter() + "");
                        // Navigation runs from the application context. The classroom-enter event
                        // is tracked only after navigation returns without throwing.
                        RouterManager.getInstance().buildPostcard(enterRoomResp.getData().getRouter() + "").navigation(BaseApplication.getContext());
                        EventTracker.trackClassroomEnter();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("数据异常");
                }

            }

            @Override
            public void onError(String msg) {
                // Adding the empty string turns a null message into the text "null" rather than
                // failing.
                ToastUtils.show("" + msg);
            }
        });
    }

}
