/*
 * Static helpers read the active network from the context's ConnectivityManager. A null context, a
 * missing service or no active network all count as disconnected, which gives 0 and false.
 */
package com.cyvonex.libs.hyper.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the pages are told it: 0 none, 1 wifi, 2 mobile, 3 other.
 */
public class HeartbeatRunnable {

    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // A connected network that is neither wifi nor mobile, such as ethernet, falls through to
        // 3.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 3;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The same test as the 0 case of getNetworkState.
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
