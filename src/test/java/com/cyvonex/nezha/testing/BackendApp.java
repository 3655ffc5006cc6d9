/*
 * Test application that saves the debug flag and the backend host setting before
 * BaseApplication.onCreate runs, so the base start already sees them.
 */
package com.cyvonex.nezha.testing;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.AppPreferences;

/**
 * The app as a user left it before this start (use with {@code @Config(application = BackendApp.class)}):
 * a debug build whose environment setting is the custom host (netEnv 3) of the backend stand-in,
 * NEZHA_BACKEND or -Dbackend. Everything else is the app's own start.
 */
public class BackendApp extends BaseApplication {

    public static String url() {
        String url = System.getenv("NEZHA_BACKEND");
        // Falls back to the backend system property and then a local default, so unlike
        // Backend.url() it never fails.
        return url != null ? url : System.getProperty("backend", "http://127.0.0.1:8765/");
    }

    @Override
    public void onCreate() {
        application = this;
        isDebug = true;
        AppPreferences.setNetEnv(this, 3);
        AppPreferences.setNetEnvString(this, url());
        // Called last so the base start runs with these settings already in place.
        super.onCreate();
    }
}
