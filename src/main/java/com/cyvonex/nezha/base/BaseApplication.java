package com.cyvonex.nezha.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.cyvonex.nezha.BuildConfig;

/**
 * The app's Application: holds the app context for the whole tree and starts the libraries that
 * nothing else starts.
 */
public class BaseApplication extends Application {

    public static Application application;
    public static boolean isDebug = BuildConfig.DEBUG;
    public static boolean isFirstLaunch = true;
    public static boolean isAfterLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        com.cyvonex.appengine.utils.ApplicationHelper.setAppContext(this);
        com.cyvonex.study.utils.ApplicationHelper.setmAppContext(this);
    }

    public static Context getContext() {
        return application;
    }

    /** The work that waits for the user's agreement (MainActivity calls it once agreed). */
    public static void initApplication(Application app) {
        application = app;
    }

    /** Tablets by the screen's smallest width, as the resources tell them apart. */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The crash-report tag of the scene the user is in (no crash-report service here: logged). */
    public static void setBuglyTagId(Context context, int tagId) {
        Log.i("BaseApplication", "crash report tag " + tagId);
    }
}
