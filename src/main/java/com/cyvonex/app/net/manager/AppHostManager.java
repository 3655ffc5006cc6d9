/*
 * Supplies the parent app API hosts, read from static fields of APIConfig: the primary host first,
 * then the backup host when it is non-empty. initDebug overrides the primary host once and clears
 * the backup, so after that call getHosts returns a single entry.
 */
package com.cyvonex.app.net.manager;

import android.text.TextUtils;

import com.cyvonex.app.net.config.APIConfig;

import java.util.ArrayList;
import java.util.List;

public class AppHostManager {

    private static AppHostManager instance;

    /**
     * A static flag, so the once-only rule applies to the whole process rather than to an
     * instance.
     */
    private static boolean isInitForDebug = false;

    public static AppHostManager getInstance() {
        if (instance == null) {
            synchronized (AppHostManager.class) {
                if (instance == null) {
                    instance = new AppHostManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化接口域名，只会执行一次
     */
    public synchronized static void initDebug(String sParentAppHost) {
        // Later calls are ignored even when they pass a different host, so the first value wins.
        if (isInitForDebug) {
            return;
        }

        isInitForDebug = true;
        APIConfig.sParentAppHost = sParentAppHost;
        APIConfig.sParentAppBackHost = null;
    }

    public List<String> getHosts() {
        List<String> lists = new ArrayList<>();
        // The primary host is added without any check, so it can be null or empty; only the backup
        // is tested.
        lists.add(APIConfig.sParentAppHost);
        if (!TextUtils.isEmpty(APIConfig.sParentAppBackHost)) {
            lists.add(APIConfig.sParentAppBackHost);
        }
        return lists;
    }

}
