/*
 * Gates logging to Android's Log through one static switch and prefixes each tag. Every level has
 * a plain overload and a Throwable overload, and trace maps to the same verbose level as verbose.
 */
package com.cyvonex.app.debug;

import android.util.Log;

/**
 * Every method is a no-op until setEnabled(true); tags get the "cyvonex_" prefix, so "Net" logs as
 * "cyvonex_Net".
 */
public final class DebugLog {

    private static final String PREFIX = "cyvonex_";

    /**
     * Starts false, so nothing is logged until a caller turns it on; it is a plain static field
     * with no synchronization, shared by every caller in the process.
     */
    private static boolean enabled = false;

    private DebugLog() {

    }

    /**
     * 获取LOG开关
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Log开关
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Writes at INFO level only while enabled; the check comes before the tag concatenation, so a
     * disabled call builds no string.
     */
    public static void info(String tag, String info) {
        if (enabled) {
            Log.i(PREFIX + tag, info);
        }
    }

    public static void info(String tag, String info, Throwable tr) {
        if (enabled) {
            Log.i(PREFIX + tag, info, tr);
        }
    }

    public static void debug(String tag, String info) {
        if (enabled) {
            Log.d(PREFIX + tag, info);
        }
    }

    public static void debug(String tag, String info, Throwable tr) {
        if (enabled) {
            Log.d(PREFIX + tag, info, tr);
        }
    }

    public static void error(String tag, String info) {
        if (enabled) {
            Log.e(PREFIX + tag, info);
        }
    }

    public static void error(String tag, String info, Throwable tr) {
        if (enabled) {
            Log.e(PREFIX + tag, info, tr);
        }
    }

    public static void verbose(String tag, String info) {
        if (enabled) {
            Log.v(PREFIX + tag, info);
        }
    }

    public static void verbose(String tag, String info, Throwable tr) {
        if (enabled) {
            Log.v(PREFIX + tag, info, tr);
        }
    }

    /**
     * Logs at VERBOSE exactly like verbose, so trace output cannot be told apart from verbose
     * output by level, only by message.
     */
    public static void trace(String tag, String info) {
        if (enabled) {
            Log.v(PREFIX + tag, info);
        }
    }

    public static void trace(String tag, String info, Throwable tr) {
        if (enabled) {
            Log.v(PREFIX + tag, info, tr);
        }
    }
}
