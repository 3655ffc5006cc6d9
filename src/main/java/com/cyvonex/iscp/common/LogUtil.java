/*
 * Thin wrappers over android.util.Log. The flag is read on every call, so changing
 * IscpConfig.debugLog at runtime takes effect at once.
 */
package com.cyvonex.iscp.common;

import android.util.Log;

/**
 * The library's log: debug, info and verbose lines only while IscpConfig.debugLog is on;
 * warnings and errors always.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        if (IscpConfig.debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (IscpConfig.debugLog) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (IscpConfig.debugLog) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Passes the throwable on, so Log prints its stack trace after the message.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
