/*
 * Reads a local IPv4 address from the active network for tagging logs. Only a connected mobile
 * network yields an address, taken from the device's interfaces. No connectivity service, no
 * active network, a network not yet connected, Wi-Fi or any other type all give an empty string.
 */
package com.cyvonex.app.nymph.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class LocalIpHelper {

    /**
     * 获取当前ip地址
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return "";
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return "";
        }

        // The active network can be reported while it is still connecting; only a connected one
        // goes on to be read.
        if (!activeNetwork.isConnected()) {
            return "";
        }

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return "";
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getLocalIpv4Address();
        }

        return "";
    }

    /**
     * Scans the interfaces in the order the system lists them and returns the first non-loopback
     * IPv4 address, so with several interfaces the result depends on that order, not on which one
     * carries mobile data. A socket error or no match gives an empty string.
     */
    private static String getLocalIpv4Address() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (inetAddress != null && !inetAddress.isLoopbackAddress() &&
                            inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            return "";
        }
        return "";
    }

    private static String intToIpString(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);

    }
}
