package com.cyvonex.nezha.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.nezha.BuildConfig;
import com.cyvonex.pay.gateway.PayManager;

import cn.com.cyvonex.libs.hybooster.HyBooster;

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
        HyperEngine.init(this, isDebug);
        HyperEngine.setGuard(url -> true);
        for (String module : HYBRID_MODULES) {
            try {
                HyperEngine.registerModule(Class.forName(module).asSubclass(HyperModule.class));
            } catch (ClassNotFoundException e) {
                Log.w("BaseApplication", "hybrid module not in this build: " + module);
            }
        }
        HyBooster.init(this, null, null);
        PayManager.getInstance().init();
    }

    /** The page modules of the tree (the pay module registers itself in PayManager.init). */
    private static final String[] HYBRID_MODULES = {
            "com.cyvonex.nezha.hybrid.module.JsCallNative", "com.cyvonex.nezha.hybrid.module.FMBridge",
            "com.cyvonex.nezha.hybrid.module.DigitalLibraryBridge", "com.cyvonex.nezha.hybrid.module.DigitalLibraryBack",
            "com.cyvonex.nezha.hybrid.module.ParentBridge", "com.cyvonex.nezha.hybrid.QimengModule",
            "com.cyvonex.app.share.module.ShareModule", "com.cyvonex.app.uicomponents.hybrid.Gallery"};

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
