/*
 * Reads the active network from ConnectivityManager and reduces it to three codes for the playback
 * screen.
 */
package com.cyvonex.aiplayback.widget.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the playback screen: 0 none, 1 Wi-Fi (or other unmetered), 2 mobile.
 */
public class NetStatusUtils {
    /** Set once the user agreed to play over mobile data. */
    public static boolean isAllowMobile = false;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int getNetType(Context context) {
        // The active network is looked up twice, once per check, so a change between the two calls
        // can mix the answers. Ethernet or any connected non-mobile type gives 1.
        if (!isNetWorkAvailable(context)) return 0;
        return isMobileNet(context) ? 2 : 1;
    }
}
