/*
 * Three independent static lookups against system services, with no state kept between calls. The
 * connection check tolerates both a null context and a missing service. The operator lookup
 * tolerates only a missing service.
 */
package com.cyvonex.appengine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cyvonex.apm.util.DeviceUtils;

/**
 * Network facts for request parameters and the classroom's offline checks.
 */
public class NetUtils {

    public static boolean hasNetWorkConection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and the return below turns that
        // into false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "none", "wifi", "mobile" or the active network's type name.
     */
    public static String getNetworkState(Context context) {
        // Delegates entirely, so the strings returned are whatever DeviceUtils.getNetType
        // produces.
        return DeviceUtils.getNetType(context);
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when the telephony service is unavailable.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
