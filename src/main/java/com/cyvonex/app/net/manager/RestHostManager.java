/*
 * Supplies the parent REST API hosts from APIConfig: the primary host first, then the backup host
 * when it is non-empty. initDebug sets the primary host and clears the backup only on its first
 * call, so afterwards getHosts returns one entry.
 */
package com.cyvonex.app.net.manager;

import android.text.TextUtils;

import com.cyvonex.app.net.config.APIConfig;

import java.util.ArrayList;
import java.util.List;

public class RestHostManager {

    private static RestHostManager instance;

    private static boolean isInitForDebug = false;

    public static RestHostManager getInstance() {
        if (instance == null) {
            synchronized (RestHostManager.class) {
                if (instance == null) {
                    instance = new RestHostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the class so that two concurrent first calls cannot both pass the flag check
     * and overwrite each other's host.
     */
    public synchronized static void initDebug(String sParentRestHost) {
        if (isInitForDebug) {
            return;
        }

        isInitForDebug = true;
        APIConfig.sParentRestHost = sParentRestHost;
        APIConfig.sParentRestBackHost = null;
    }

    public List<String> getHosts() {
        List<String> lists = new ArrayList<>();
        lists.add(APIConfig.sParentRestHost);
        // TextUtils.isEmpty treats both null and "" as no backup, leaving a one-entry list.
        if (!TextUtils.isEmpty(APIConfig.sParentRestBackHost)) {
            lists.add(APIConfig.sParentRestBackHost);
        }
        return lists;
    }

}
