/*
 * Answers false whenever it cannot tell: no stored app context, no connectivity service or no
 * active network. Otherwise it reports whether the active network is connected.
 */
package com.cyvonex.study.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the app has a network connection now.
 */
public class NetWorkUtils {

    public static boolean hasNetWorkConection() {
        Context context = ApplicationHelper.getmAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Reading the active network requires the ACCESS_NETWORK_STATE permission.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
