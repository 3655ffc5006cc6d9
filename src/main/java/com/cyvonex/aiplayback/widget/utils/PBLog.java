package com.cyvonex.aiplayback.widget.utils;

import android.util.Log;

/**
 * Log of the playback screen.
 */
public class PBLog {
    public static String sReplayControlTag = "ReplayVideoControl";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
