/*
 * Reports non-click occurrences as app_trigger analytics events. A TriggerBuilder takes a trigger
 * id and keeps only properties whose name and value are both non-null. toJson merges them into one
 * JSON object, and track forwards that object to SensorEventTracker.
 */
package com.cyvonex.app.sensor.event;

import android.content.Context;

import com.cyvonex.app.sensor.SensorEventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerEvent {
    private static final String TRIGGER_EVENT_NAME = "app_trigger";
    private static final String KEY_TRIGGER_ID = "trigger_id";

    /**
     * Only a null builder stops the event; the context is forwarded without a null check.
     */
    public static void track(Context context, TriggerBuilder triggerBuilder) {
        if (triggerBuilder == null) return;
        SensorEventTracker.trackEventWithProperties(context, TRIGGER_EVENT_NAME, triggerBuilder.toJson());
    }

    public static class TriggerBuilder {
        private String triggerId;
        private Map<String, String> properties;

        public TriggerBuilder(String triggerId) {
            properties = new HashMap<>();
            this.triggerId = triggerId;
        }

        public TriggerBuilder addParam(String name, String value) {
            if (value != null && name != null) {
                properties.put(name, value);
            }

            return this;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                for (Map.Entry<String, String> entry:properties.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }

                // Writing trigger_id last means the id overrides a same-named custom property. A
                // null id skips this put, keeping any such property.
                if (triggerId != null) {
                    jsonObject.put(KEY_TRIGGER_ID, triggerId);
                }
            } catch (JSONException e) {

            }

            return jsonObject;
        }
    }
}
