/*
 * Records a page-trigger analytics event with the same builder flow as the click event.
 * Builder.put gathers properties into a JSONObject, build() writes the event id under event_id and
 * wraps the object, and track() sends the fixed event name with those properties through
 * SensorEventTracker.
 */
package com.cyvonex.app.sensor.pagetrack;

import android.content.Context;

import com.cyvonex.app.sensor.SensorEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTriggerEvent {

    private static final String eventName = "page_trigger_viptrack";
    private static final String eventIdKey = "event_id";

    private JSONObject properties;

    public PageTriggerEvent(JSONObject properties) {
        this.properties = properties;
    }

    public void track(Context context) {
        if (context == null) {
            return;
        }
        SensorEventTracker.trackEventWithProperties(context, eventName, properties);
    }

    public static class Builder {
        private String eventId;

        JSONObject properties = new JSONObject();

        public Builder(String eventId) {
            this.eventId = eventId;
        }

        public static Builder create(String eventId) {
            return new Builder(eventId);
        }

        /**
         * A JSONException from put, for example for a non-finite number, is swallowed. That key
         * stays unset and the builder is still returned for chaining.
         */
        public Builder put(String key, Object value) {
            try {
                this.properties.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        public PageTriggerEvent build() {
            try {
                this.properties.put(eventIdKey, eventId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new PageTriggerEvent(properties);
        }
    }

}
