/*
 * Keeps the process-wide Application and a debug switch in static fields. Storing the Application
 * also registers ActivityHelper's lifecycle callbacks, which is what starts activity tracking.
 */
package com.cyvonex.appengine.utils;

import android.app.Activity;
import android.app.Application;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationHelper {

    private static Application sAppContext;
    private static List<Activity> list = Collections.synchronizedList(new LinkedList<>());
    private static boolean debug;

    public static Application getAppContext() {
        return sAppContext;
    }

    /**
     * The application is stored before the callbacks are registered. A null argument is therefore
     * stored and then throws a NullPointerException.
     */
    public static void setAppContext(Application sAppContext) {
        ApplicationHelper.sAppContext = sAppContext;
        ApplicationHelper.sAppContext.registerActivityLifecycleCallbacks(ActivityHelper.getActivityListener());
    }

    /**
     * Returns true if app is in debugging mode
     */
    public static boolean isDebug() {
        return debug;
    }


    /**
     * 设置调试参数
     */
    public static void setDebug(boolean debug) {
        ApplicationHelper.debug = debug;
    }
}
