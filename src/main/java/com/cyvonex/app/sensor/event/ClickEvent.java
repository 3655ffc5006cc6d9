/*
 * Reports click analytics events under the fixed event name app_click. A ClickBuilder is created
 * with a click id, collects string properties through chained addParam calls, and turns both into
 * a JSON object in toJson. track then passes that object to SensorEventTracker. Pairs with a null
 * name or null value are dropped when added, so toJson only writes non-null entries.
 */
package com.cyvonex.app.sensor.event;

import android.content.Context;

import com.cyvonex.app.sensor.SensorEventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickEvent {
    private static final String CLICK_EVENT_NAME = "app_click";
    private static final String KEY_CLICK_ID = "click_id";

    /**
     * A null builder sends nothing. The context is not checked here and goes to the tracker as
     * given.
     */
    public static void track(Context context, ClickBuilder clickBuilder) {
        if (clickBuilder == null) return;
        SensorEventTracker.trackEventWithProperties(context, CLICK_EVENT_NAME, clickBuilder.toJson());
    }

    public static class ClickBuilder {
        private String clickId;
        private Map<String, String> properties;

        public ClickBuilder(String clickId) {
            properties = new HashMap<>();
            this.clickId = clickId;
        }

        public ClickBuilder addParam(String name, String value) {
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

                // click_id is written after the custom properties, so a property also named
                // click_id is replaced by the id. If the id is null, such a property stays in the
                // output.
                if (clickId != null) {
                    jsonObject.put(KEY_CLICK_ID, clickId);
                }
            } catch (JSONException e) {

            }

            return jsonObject;
        }
    }
}
