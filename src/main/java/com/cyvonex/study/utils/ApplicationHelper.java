/*
 * Keeps the process-wide Application and a debug flag in static fields, so code without its own
 * Context can still reach one. The setters must run before any getter's result is relied on.
 */
package com.cyvonex.study.utils;

import android.app.Application;

/**
 * <pre>
 *     desc  : 全局 Application Context 的帮助类
 * </pre>
 */
public class ApplicationHelper {
    public static Application mAppContext;
    public static boolean debug;

    public static Application getmAppContext() {
        return mAppContext;
    }

    public static void setmAppContext(Application mAppContext) {
        ApplicationHelper.mAppContext = mAppContext;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        ApplicationHelper.debug = debug;
    }
}
