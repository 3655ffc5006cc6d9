/*
 * Wraps android.util.Log for the playback screen; sensor can additionally post an analytics event
 * on EventBus.
 */
package com.cyvonex.aiplayback.widget.utils;

import android.util.Log;

import com.cyvonex.aiplayback.widget.bean.SensorBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Log of the playback screen.
 */
public class PBLog {
    /**
     * A public mutable tag for other classes to log under; this class never reads it.
     */
    public static String sReplayControlTag = "ReplayVideoControl";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs, and with report set also sends the line to the screen's analytics. */
    public static void sensor(String tag, String msg, boolean report) {
        Log.d(tag, msg);
        if (report) {
            // Only type and content are set, so subscribers receive background and map as null.
            SensorBean bean = new SensorBean();
            bean.type = tag;
            bean.content = msg;
            EventBus.getDefault().post(bean);
        }
    }
}
