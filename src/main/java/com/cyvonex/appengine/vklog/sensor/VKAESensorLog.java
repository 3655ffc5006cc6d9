/*
 * Bridges the logger to the Sensors Data analytics SDK. initSensorConfig sets up the SDK's shared
 * instance with the configured server URL and turns on auto-tracking for app start, app end,
 * screen views and clicks. The static helpers add or remove super properties, which the SDK
 * attaches to every later event. logLevel filters entries by the DEST_S bit and the sensor level
 * threshold. It then renames some fields to the SDK's preset "$" names, optionally prefixes
 * event_id, and tracks the result under the bean's page_type.
 */
package com.cyvonex.appengine.vklog.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.cyvonex.appengine.vklog.VKAELogDest;
import com.cyvonex.appengine.vklog.VKAELoggerClient;
import com.cyvonex.appengine.vklog.base.ILog;
import com.cyvonex.appengine.vklog.bean.VKAEBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VKAESensorLog implements ILog {
    public static void initSensorConfig(Context context, boolean showLog) {
        // When showLog is true, the SDK both debugs and tracks, and SDK logging is turned on.
        // Otherwise debug mode is off.
        SensorsDataAPI.sharedInstance(context, VKAELoggerClient.getInstance().getCommonConfig().getSaUrl(),
                showLog ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode.DEBUG_OFF);
        SensorsDataAPI.sharedInstance().enableLog(showLog);
        try {
            List<SensorsDataAPI.AutoTrackEventType> list = new ArrayList<>();
            list.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            list.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            list.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            list.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance().enableAutoTrack(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the id as the "uid" super property, so every later tracked event carries it.
     */
    public static void setUserId(String userId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("uid", userId);
            registerCommonParams(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void registerCommonParams(VKAEBean sensorBean) {
        try {
            // A null bean throws an exception that is caught just below, so nothing is registered
            // and only a stack trace is printed.
            if (sensorBean == null) {
                throw new Exception("sensorBean  is Empty");
            }
            String json = new Gson().toJson(sensorBean);
            JSONObject object = new JSONObject(json);
            SensorsDataAPI.sharedInstance().registerSuperProperties(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerCommonParams(JSONObject content) {
        try {
            if (content == null) {
                throw new Exception("sensorBean  is Empty");
            }
            SensorsDataAPI.sharedInstance().registerSuperProperties(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one super property by key. The other registered properties stay in place.
     */
    public static void unRegiterCommonParams(String key) {
        SensorsDataAPI.sharedInstance().unregisterSuperProperty(key);
    }

    @Override
    public void logLevel(JSONObject content, int level, VKAELogDest type) {
        // JSON keys that match no VKAEBean field are lost in this conversion before delegation.
        VKAEBean vkaeBean = new Gson().fromJson(content.toString(), VKAEBean.class);
        logLevel(vkaeBean, level, type);
    }

    @Override
    public void logLevel(VKAEBean bean, int level, VKAELogDest type) {
        if ((type.getValue() & VKAELogDest.DEST_S.getValue()) == 0)
            return;
        if (level < VKAELoggerClient.getInstance().getCommonConfig().getSensorLogLevel()) {
            return;
        }
        // 第三方log
        try {
            // Entries without an event_id are rejected through the catch below and are never
            // tracked.
            if (bean == null || TextUtils.isEmpty(bean.event_id)) {
                throw new Exception("event_id  is Empty");
            }
            String json = new Gson().toJson(bean);
            JSONObject jsonObj = new JSONObject(json);
            // Non-empty url, title and referrer are moved to "$url", "$title" and "$referrer". For
            // example, {"url":"/home"} is sent as {"$url":"/home"}, while an empty url keeps its
            // plain key.
            String url = jsonObj.optString("url");
            if(!TextUtils.isEmpty(url))
            {
                jsonObj.remove("url");
                jsonObj.put("$url",url);
            }

            String title = jsonObj.optString("title");
            if(!TextUtils.isEmpty(title))
            {
                jsonObj.remove("title");
                jsonObj.put("$title",title);
            }
            String referrer = jsonObj.optString("referrer");
            if(!TextUtils.isEmpty(referrer)){
                jsonObj.remove("referrer");
                jsonObj.put("$referrer",referrer);
            }
            // With the prefix "ab" and the event_id "click", the sent event_id becomes "ab_click".
            // When there is no prefix, the event_id is left unchanged.
            if(!TextUtils.isEmpty(VKAELoggerClient.getInstance().getCommonConfig().getSaPrefix())){
                String eventId = jsonObj.optString("event_id");
                jsonObj.put("event_id",VKAELoggerClient.getInstance().getCommonConfig().getSaPrefix()+"_"+eventId);
            }
            // The event name is the bean's page_type, not its event_id.
            SensorsDataAPI.sharedInstance().track(bean.page_type, jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
