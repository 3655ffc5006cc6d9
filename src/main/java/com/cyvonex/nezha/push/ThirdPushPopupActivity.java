/*
 * Handles taps on vendor-channel notifications. It records both a receive and a click event, then
 * restarts MainActivity in a fresh task. The restart carries a from extra and a type extra chosen
 * from eventType, and for online class events it also passes the class id read from the params
 * JSON.
 */
package com.cyvonex.nezha.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.LogUtils;

import java.util.Map;

/**
 * 此类用作厂商推送点击打开应用的中转Activity
 */
public class ThirdPushPopupActivity extends AndroidPopupActivity {

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {

        Log.d("ld", "Receive ThirdPush notification, title: " + title + ", content: " + content + ", extraMap: " + extraMap);

        // A null map means nothing is tracked and no activity is started.
        if (extraMap != null) {
            EventTracker.trackPushReceive(title + "," + content + "," + extraMap.toString());
            EventTracker.trackPushClick(title + "," + content + "," + extraMap);
            LogUtils.logDebug("----ld--onNotification---feed");
            Intent intent = new Intent(BaseApplication.getContext(), MainActivity.class);
            intent.putExtra("from", "notification");
            // Unlike NzPushIntentService, eventType is compared exactly here.
            // ENTER_ONLINE_CLASS_ROOM maps to classAERoom, ENTER_CHILD_SONG_VIEW to childSong, and
            // anything else, including an empty eventType, to classFeed.
            if (!TextUtils.isEmpty(extraMap.get("eventType"))) {
                if (extraMap.get("eventType").equals("ENTER_ONLINE_CLASS_ROOM")) {
                    // A missing or malformed "params" leaves onlineClassId null; MainActivity is
                    // still launched.
                    String onlineClassId = null;
                    try {
                        JSONObject params = JSONObject.parseObject(extraMap.get("params"));
                        if (params != null) {
                            onlineClassId = params.getString("onlineClassId");
                        }
                    } catch (RuntimeException e) {
                        LogUtils.logDebug("------ld------invalid params---" + extraMap.get("params"));
                    }
                    LogUtils.logDebug("------ld------onlineClassId---" + onlineClassId);
                    intent.putExtra("onlineClassId", onlineClassId);
                    intent.putExtra("type", "classAERoom");
                } else if (extraMap.get("eventType").equals("ENTER_CHILD_SONG_VIEW")) {
                    intent.putExtra("type", "childSong");
                } else {
                    intent.putExtra("type", "classFeed");
                }
            } else {
                intent.putExtra("type", "classFeed");
            }
            // Starting from the application context needs NEW_TASK, and CLEAR_TASK makes
            // MainActivity the only activity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseApplication.getContext().startActivity(intent);
        }
    }
}
