/*
 * Sends log entries to the ApmEngine reporting library. An entry is reported only when its
 * destination bitmask has the DEST_A bit and its level is at least the configured APM level. Each
 * overload takes the event kind from "hwatoEvent" and the type from "hwatoType", or from
 * "event_id" when that is empty. It strips both routing keys from the payload and reports the
 * rest. initApmConfig sets up the engine with the application and product id, and setApmConfig
 * later swaps in a config that also carries a user id.
 */
package com.cyvonex.appengine.vklog.apm;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvonex.apm.ApmEngine;
import com.cyvonex.apm.bean.APMConfig;
import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.appengine.vklog.VKAELogDest;
import com.cyvonex.appengine.vklog.VKAELoggerClient;
import com.cyvonex.appengine.vklog.base.ILog;
import com.cyvonex.appengine.vklog.bean.VKAEBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VKAEApmLog implements ILog {

    public static void initApmConfig(Application application,String productid) {
        APMConfig config = new APMConfig();
        config.setProductId(productid);
        ApmEngine.getInstance().init(application,config);
    }
    public static void setApmConfig(String productid,String userid) {
        APMConfig config = new APMConfig();
        config.setProductId(productid);
        config.setUserId(userid);
        ApmEngine.getInstance().updateConfig(config);
    }

    @Override
    public void logLevel(JSONObject content, int level, VKAELogDest type) {
        // All three checks must pass before anything is reported. For example, with an APM
        // threshold of 4, a level-2 entry is dropped even if it has the DEST_A bit.
        if (content==null||(type.getValue()&VKAELogDest.DEST_A.getValue())==0||
                level< VKAELoggerClient.getInstance().getCommonConfig().getApmLogLevel())
            return;

        try {
            // Round-trips through a string so that the key removals below change a copy and leave
            // the caller's object untouched.
            JSONObject contentCopy = new JSONObject(content.toString());

            String hwatoEvent = contentCopy.optString("hwatoEvent");
            String hwatoType = contentCopy.optString("hwatoType");

            // An entry with no "hwatoType" is still reported, typed by its "event_id". If both are
            // missing, optString gives an empty type.
            if(TextUtils.isEmpty(hwatoType))
                hwatoType = contentCopy.optString("event_id");
            // The routing keys go into the report's arguments, so they are removed from the
            // payload.
            contentCopy.remove("hwatoEvent");
            contentCopy.remove("hwatoType");
            ApmEngine.getInstance().report(changeEventType(hwatoEvent),hwatoType,contentCopy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logLevel(VKAEBean bean, int level, VKAELogDest type) {
        // Like the JSON overload, drops null beans, entries whose destination bitmask lacks the
        // DEST_A bit, and levels below the configured APM threshold.
        if (bean==null||(type.getValue()&VKAELogDest.DEST_A.getValue())==0||
                level< VKAELoggerClient.getInstance().getCommonConfig().getApmLogLevel())
            return;
        try {

            String hwatoEvent = bean.getHwatoEvent();
            String hwatoType = bean.getHwatoType();
            if(TextUtils.isEmpty(hwatoType)){
                hwatoType = bean.getEvent_id();
            }
            // Turns the bean into a JSONObject using Gson's field serialization, so the same key
            // removals as in the JSON overload can apply.
            String json = new Gson().toJson(bean);
            JSONObject object = new JSONObject(json);
            object.remove("hwatoEvent");
            object.remove("hwatoType");
            ApmEngine.getInstance().report(changeEventType(hwatoEvent),hwatoType,object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Case-sensitive mapping from a string to EventType. Null, empty and unknown strings all
     * become EventType.other. For example, "network" gives network, but "Network" gives other.
     */
    public static EventType changeEventType(String type){
        EventType eventType = EventType.other;
        if(!TextUtils.isEmpty(type)){
            switch (type){
                case "business":
                    eventType = EventType.business;
                    break;
                case "business_err":
                    eventType = EventType.business_err;
                    break;
                case "performance":
                    eventType = EventType.performance;
                    break;
                case "network":
                    eventType = EventType.network;
                    break;
                case "resource":
                    eventType = EventType.resource;
                    break;
                default:
                    eventType = EventType.other;
                    break;
            }
        }
        return eventType;
    }
}
