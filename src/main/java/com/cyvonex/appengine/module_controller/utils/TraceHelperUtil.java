/*
 * Builds a JSONObject of properties and hands it to SensorsDataAPI.track. sensorsTrigger names the
 * event by its tag and stores tag, message and params. traceEvent names it by event and adds the
 * type name, function name, error and the shared TRACE_ID. Both copy cyvoNexFields in last, as
 * strings.
 */
package com.cyvonex.appengine.module_controller.utils;

import com.cyvonex.apm.eventenum.EventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room tracking: each event goes to Sensors Analytics with the room's trace id and page index.
 */
public class TraceHelperUtil {

    /** Pages loaded since the room's host list was last reset. */
    public static int TRACE_INDEX = 0;
    /**
     * Static and mutable, and read on each traceEvent call, so the value set last is stamped on
     * every later event.
     */
    public static String TRACE_ID = "default";

    public static void sensorsTrigger(String tag, String message, Map<String, ?> params) {
        sensorsTrigger2(tag, message, params, null);
    }

    public static void sensorsTrigger2(String tag, String message, Map<String, ?> params, Map<String, ?> cyvoNexFields) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("tag", tag);
            properties.put("message", message);
            if (params != null) {
                // params go in as one string: {"a":1} arrives as the text {"a":1} under data, not
                // as separate properties.
                properties.put("data", new JSONObject(params).toString());
            }
            // Added after tag, message and data, so a field with one of those keys overwrites it.
            // A JSON error still lets the partial properties be tracked below.
            putAll(properties, cyvoNexFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(tag, properties);
    }

    public static void traceEvent(EventType type, String event, String functionName, String errorInfo, Map<String, ?> cyvoNexFields) {
        JSONObject properties = new JSONObject();
        try {
            // org.json removes a key put with null, so a null type, functionName or errorInfo is
            // simply absent from the event.
            properties.put("type", type == null ? null : type.name());
            properties.put("functionName", functionName);
            properties.put("errorInfo", errorInfo);
            properties.put("tTraceId", TRACE_ID);
            putAll(properties, cyvoNexFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    private static void putAll(JSONObject properties, Map<String, ?> fields) throws JSONException {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : fields.entrySet()) {
            // String.valueOf turns every value into text: 5 becomes "5", and a null value becomes
            // the string "null".
            properties.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
