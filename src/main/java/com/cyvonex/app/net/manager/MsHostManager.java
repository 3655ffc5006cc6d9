/*
 * Supplies the host list for the Ms API, which is always the single value of APIConfig.sMsHost.
 * initDebug overrides that host on its first call only, and the synchronized method and static
 * flag turn later calls into no-ops.
 */
package com.cyvonex.app.net.manager;

import com.cyvonex.app.net.config.APIConfig;

import java.util.ArrayList;
import java.util.List;

public class MsHostManager {

    private static MsHostManager instance;

    private static boolean isInitForDebug = false;

    public static MsHostManager getInstance() {
        if (instance == null) {
            synchronized (MsHostManager.class) {
                if (instance == null) {
                    instance = new MsHostManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化接口域名，只会执行一次
     */
    public synchronized static void initDebug(String sMsHost) {
        // Calls after the first one return here, whatever host they pass.
        if (isInitForDebug) {
            return;
        }

        isInitForDebug = true;
        APIConfig.sMsHost = sMsHost;
    }

    public List<String> getHosts() {
        List<String> lists = new ArrayList<>();
        // Added without a check, so the list holds null if the host was never set.
        lists.add(APIConfig.sMsHost);
        return lists;
    }

}
