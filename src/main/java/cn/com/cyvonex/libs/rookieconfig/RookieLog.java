/*
 * Writes to the Android log under one fixed tag, but only while RookieConfigHolder holds an
 * instance with debug enabled; before setInstance, or with debug off, every message is dropped.
 */
package cn.com.cyvonex.libs.rookieconfig;

import android.util.Log;

public class RookieLog {
    /**
     * Shared by all five levels, so filtering on this tag shows every message.
     */
    private static final String logTag = "RookieConfig >>>";

    /**
     * The five methods differ only in the Log level they call.
     */
    public static void logVerbose(String msg) {
        if (RookieConfigHolder.getInstance() != null && RookieConfigHolder.getInstance().isDebugEnabled()) {
            Log.v(logTag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (RookieConfigHolder.getInstance() != null && RookieConfigHolder.getInstance().isDebugEnabled()) {
            Log.d(logTag, msg);
        }
    }

    public static void logInfo(String msg) {
        if (RookieConfigHolder.getInstance() != null && RookieConfigHolder.getInstance().isDebugEnabled()) {
            Log.i(logTag, msg);
        }
    }

    public static void logWarn(String msg) {
        if (RookieConfigHolder.getInstance() != null && RookieConfigHolder.getInstance().isDebugEnabled()) {
            Log.w(logTag, msg);
        }
    }

    public static void logError(String msg) {
        if (RookieConfigHolder.getInstance() != null && RookieConfigHolder.getInstance().isDebugEnabled()) {
            Log.e(logTag, msg);
        }
    }
}
