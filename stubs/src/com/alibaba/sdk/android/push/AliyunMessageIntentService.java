// Stand-in for Aliyun Mobile Push's message service: a run delivers a push by starting the subclass with an intent (action and extras below), which is dispatched to the callbacks.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    public static final String ACTION_NOTIFICATION = "push.notification";
    public static final String ACTION_MESSAGE = "push.message";
    public static final String ACTION_NOTIFICATION_OPENED = "push.notification.opened";
    public static final String ACTION_NOTIFICATION_REMOVED = "push.notification.removed";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    /** The extras as a JSON object string. */
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_MESSAGE_ID = "messageId";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extras = intent.getStringExtra(EXTRA_EXTRAS);
        switch (intent.getAction()) {
            case ACTION_NOTIFICATION:
                onNotification(this, title, summary, toMap(extras));
                break;
            case ACTION_MESSAGE:
                onMessage(this, new CPushMessage(title, summary, intent.getStringExtra(EXTRA_MESSAGE_ID)));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(this, title, summary, extras);
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    /**
     * This stub's dispatch never calls this, while the real service calls it when a notification
     * with no open action is clicked.
     */
    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    /**
     * Never called here, while the real service calls it for a notification that arrives in the
     * foreground when the app chose not to build one.
     */
    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
