/*
 * Keeps a static, process-wide whitelist of service hosts and maps a host plus message name to the
 * method name a caller should invoke, or null when the host is not listed. Hosts enter through
 * addProtocol, which skips null or empty names but keeps duplicates, and leave only all at once
 * through clearProtocols.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.text.TextUtils;

import java.util.ArrayList;

public class AEBridgeInterceptor {

    /**
     * 白名单，Service服务标识
     */
    private static ArrayList<String> protocols = new ArrayList<>();

    public static void addProtocol(String protocol) {
        if (!TextUtils.isEmpty(protocol)) {
            protocols.add(protocol);
        }
    }

    public static void clearProtocols() {
        protocols.clear();
    }

    /**
     * Scans the whitelist for an exact, case-sensitive host match. A listed host returns the name
     * unchanged, except history/back becomes historyBack and ipadcommon/postHeartbeat becomes
     * heartbeat. An unlisted host returns null.
     */
    public static String filtration(String host, String messageName) {
        for (String protocol : protocols) {
            if (host.equals(protocol)) {
                StringBuilder builder = new StringBuilder();
                if (host.equals("speecheva")) {
                    // speecheva 的方法名不做转换
                } else if (host.equals("history") && messageName.equals("back")) {
                    messageName = "historyBack";
                } else if (host.equals("ipadcommon") && messageName.equals("postHeartbeat")) {
                    messageName = "heartbeat";
                }
                return messageName;
            }
        }
        return null;
    }

}
