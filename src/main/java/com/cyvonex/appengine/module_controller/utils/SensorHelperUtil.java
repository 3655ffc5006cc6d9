/*
 * Only forwards to TraceHelperUtil.sensorsTrigger, so the event is named by tag and params land
 * under data.
 */
package com.cyvonex.appengine.module_controller.utils;

import java.util.HashMap;

/**
 * Room state events (downloads, speech scoring) sent to tracking.
 */
public class SensorHelperUtil {

    public static void sensorsTrigger(String tag, String message, HashMap<String, ?> params) {
        TraceHelperUtil.sensorsTrigger(tag, message, params);
    }
}
