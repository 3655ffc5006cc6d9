package com.cyvonex.nezha.utils;

/**
 * Debug log; hands on to LogUtils, which logs only in debug builds.
 */
public class TMLog {

    public static void d(String msg) {
        LogUtils.logDebug(msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }
}
