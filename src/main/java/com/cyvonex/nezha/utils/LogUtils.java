/*
 * Sends debug and error messages to Logcat under the single tag "Nezha", only when the debug flag
 * that is copied from BaseApplication.isDebug when the class is initialized is set.
 */
package com.cyvonex.nezha.utils;

import android.util.Log;

import com.cyvonex.nezha.base.BaseApplication;

public class LogUtils {

    private static String TAG = "Nezha";
    private static boolean debugEnabled = BaseApplication.isDebug;

    public static void logDebug(String tag, String msg) {
        // The caller's tag becomes a prefix of the message, because every message is logged under
        // the fixed TAG.
        if (debugEnabled)
            Log.d(TAG, tag + ": " + msg);
    }

    public static void logDebug(String msg) {
        if (debugEnabled)
            Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        if (debugEnabled)
            Log.e(TAG, msg);
    }
}
