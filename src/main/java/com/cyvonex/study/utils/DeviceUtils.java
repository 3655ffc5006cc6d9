/*
 * Static getters with no caching: each call reads the package manager, Build fields, secure
 * settings or display metrics again. The methods that take a context answer "" for a null one.
 * getVersionName relies on ApplicationHelper's stored context instead, and getDensity needs a
 * non-null Activity.
 */
package com.cyvonex.study.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Device and app facts for logs, request parameters and layout.
 */
public class DeviceUtils {

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Uses the context ApplicationHelper holds, so it returns "" before that context is set. An
     * unknown package also gives "", and an app that declares no versionName yields null.
     */
    public static String getVersionName() {
        Context context = ApplicationHelper.getmAppContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // Settings.Secure.getString can return null, which getDeviceInfo handles.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The id the logs carry for this device: the Android id, else brand and model.
     */
    public static String getDeviceInfo(Context context) {
        String androidId = getAndroidId(context);
        // Falls back when the id is null or empty; brand B and model M give "B,M".
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        return getDeviceBrand() + "," + getSystemModel();
    }

    public static float getDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics of the activity's default display. Density is pixels per dp, so 2.0 means 1 dp
        // is 2 px.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }
}
