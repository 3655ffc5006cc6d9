/*
 * Reports page-view analytics events under the fixed name app_pageview. PageViewBuilder gathers a
 * page name, source, behavior and free-form properties through chained setters. toJson turns them
 * into a JSON object, and track hands that object to SensorEventTracker. Only fields that were set
 * to non-empty strings are written.
 */
package com.cyvonex.app.sensor.event;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.sensor.SensorEventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent {
    private static final String PAGEVIEW_EVENT_NAME = "app_pageview";
    private static final String KEY_PAGE_NAME = "page_name";
    private static final String KEY_FROM = "from";
    private static final String KEY_BEHAVIOR = "behavior";

    /**
     * Unlike ClickEvent and TriggerEvent, this method also returns early on a null context, so no
     * event is sent in that case.
     */
    public static void track(Context context, PageViewBuilder pageViewBuilder) {
        if (context == null || pageViewBuilder == null) {
            return;
        }

        SensorEventTracker.trackEventWithProperties(context, PAGEVIEW_EVENT_NAME, pageViewBuilder.toJson());
    }

    public static class PageViewBuilder {
        private String pageName;
        private String from;
        private String behavior;
        private Map<String, String> properties;

        public PageViewBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public PageViewBuilder setFrom(String from) {
            this.from = from;
            return this;
        }

        public PageViewBuilder setBehavior(String behavior) {
            this.behavior = behavior;
            return this;
        }

        /**
         * The map is created on first use. Unlike the click and trigger builders, null keys and
         * values are not filtered out and go into the map as given.
         */
        public PageViewBuilder addProperty(String key, String value) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            properties.put(key, value);
            return this;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                // Null or empty strings for the three standard fields are skipped rather than
                // sent; for example, setFrom("") leaves no from key.
                if (!TextUtils.isEmpty(pageName)) {
                    jsonObject.put(KEY_PAGE_NAME, pageName);
                }

                if (!TextUtils.isEmpty(from)) {
                    jsonObject.put(KEY_FROM, from);
                }

                if (!TextUtils.isEmpty(behavior)) {
                    jsonObject.put(KEY_BEHAVIOR, behavior);
                }

                // Custom properties are written after the standard fields. A property named
                // page_name, from or behavior therefore replaces the standard value:
                // addProperty("from", "push") wins over setFrom("home"). A null property value
                // removes that key, per org.json's put.
                if (properties != null && !properties.isEmpty()) {
                    for (Map.Entry<String, String> entry:properties.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // The exception ends the loop early, but the partly filled object is still
                // returned and sent.
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

}
