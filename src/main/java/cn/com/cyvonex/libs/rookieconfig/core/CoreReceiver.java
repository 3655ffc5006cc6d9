/*
 * Receives app-level and user-level binding callbacks from the ACCS client. It logs them, forwards
 * them as events to RookieConfigHolder when that exists, and reports which service class handles
 * each service id. A successful app bind starts BaseEngine's service initialisation. A successful
 * user bind pushes the userId into both HttpEngine and ImEngine, and a successful user unbind
 * resets both to an empty string. getService and getAllServices both read one static map.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import cn.com.cyvonex.libs.rookieconfig.EmasUtils;
import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;
import cn.com.cyvonex.libs.rookieconfig.RookieConstants;
import cn.com.cyvonex.libs.rookieconfig.RookieLog;
import cn.com.cyvonex.libs.rookieconfig.core.http.HttpEngine;
import cn.com.cyvonex.libs.rookieconfig.core.im.ImEngine;

import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public final class CoreReceiver implements IAppReceiver {

    /**
     * Maps a service id to a fully qualified service class name. It is filled once in the static
     * block, and getAllServices returns this same instance, so callers share it.
     */
    public static final Map<String, String> CHANNEL_SERVICE_MAP = new HashMap<>();

    static {
        CHANNEL_SERVICE_MAP.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
        CHANNEL_SERVICE_MAP.put(RookieConstants.lafEnvironment, "cn.com.cyvonex.libs.rookieconfig.core.CoreService");
    }

    @Override
    public void onBindApp(int errorCode) {
        RookieLog.logInfo("onBindApp: " + String.valueOf(errorCode));
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreReceiver#onBindApp : " + errorCode);
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("bindapp", errorCode, null));
        }
        // Only code 200 triggers service initialisation. Failures are logged and reported but
        // start nothing here.
        if (errorCode == 200) {
            BaseEngine.initService();
        }
    }

    @Override
    public void onBindUser(String userId, int errorCode) {
        RookieLog.logInfo("onBindUser: userId: " + userId + "errorCode: " + errorCode);
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreReceiver#onBindUser : " + errorCode);
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("binduser", errorCode, null));
        }
        // Both engines get the id only on success, so they always hold the same user.
        if (errorCode == 200) {
            HttpEngine.getInstance().setUserId(userId);
            ImEngine.getInstance().setUserId(userId);
        }
    }

    @Override
    public void onUnbindApp(int errorCode) {
        RookieLog.logInfo("onUnbindApp: errorCode " + errorCode);
        // Only failed app unbinds go to the holder's log; successful ones appear only in the local
        // log.
        if (errorCode != 200 && RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreReceiver#onUnbindApp : " + errorCode);
        }
    }

    @Override
    public void onUnbindUser(int errorCode) {
        RookieLog.logInfo("onBindUser: errorCode " + errorCode);
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreReceiver#onUnbindUser : " + errorCode);
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("unbinduser", errorCode, null));
        }
        if (errorCode == 200) {
            HttpEngine.getInstance().setUserId("");
            ImEngine.getInstance().setUserId("");
        }
    }

    @Override
    public void onData(String userId, String dataId, byte[] data) {
        // The payload is decoded with the platform default charset only for this log line and is
        // not used otherwise.
        RookieLog.logInfo("onData: userId:" + userId + ";dataId:" + dataId + "; data:" + new String(data));
    }

    @Override
    public void onSendData(String dataId, int errorCode) {
        RookieLog.logInfo("onSendData: dataId:" + dataId + ";errorCode:" + errorCode);
    }

    @Override
    public String getService(String s) {
        // Unknown ids return an empty string, not null.
        if (CHANNEL_SERVICE_MAP.containsKey(s)) {
            return CHANNEL_SERVICE_MAP.get(s);
        }
        return "";
    }

    @Override
    public Map<String, String> getAllServices() {
        return CHANNEL_SERVICE_MAP;
    }
}
