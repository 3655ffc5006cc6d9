/*
 * Static holder for the Application, a main-thread reference and three timestamps, which stay at
 * their defaults unless other code assigns them.
 */
package com.cyvonex.app.framework.runtime;

import android.app.Application;
import android.content.Context;

public class AppGlobals {

    private static Application application;

    public static long createdAt;
    public static long startedAt;
    public static long resumedAt;

    public static Thread mainThread;

    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    public static Context getContext() {
        // Throws NullPointerException if setApplication has not been called yet.
        return application.getApplicationContext();
    }

    public static void assertMainThread() {
        if (mainThread == null) {
            // Fails when mainThread was never assigned, so callers must store it before the first
            // assertion.
            throw new RuntimeException("Main thread not initAndStart yet!");
        }
        if (Thread.currentThread() != mainThread) {
            throw new RuntimeException("Current thread is not main thread!");
        }
    }
}
