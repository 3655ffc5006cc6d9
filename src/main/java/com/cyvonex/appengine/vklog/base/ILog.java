/*
 * Implementations receive either a raw JSON object or a bean and decide from the destination
 * whether to act. Both overloads take the same level and destination.
 */
package com.cyvonex.appengine.vklog.base;

import com.cyvonex.appengine.vklog.VKAELogDest;
import com.cyvonex.appengine.vklog.bean.VKAEBean;

import org.json.JSONObject;

/**
 * One log sink (console, file, Sensors, APM). level is a single bit (1 verbose .. 16 error) and
 * dest the set of sinks the entry is meant for.
 */
public interface ILog {

    void logLevel(JSONObject content, int level, VKAELogDest type);

    void logLevel(VKAEBean bean, int level, VKAELogDest type);
}
