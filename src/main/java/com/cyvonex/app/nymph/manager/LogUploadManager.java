/*
 * Writes network request records as JSON messages of type "net" into a file-backed log store whose
 * listener is an uploader tagged with user id, device id, local IP and app version. The store and
 * uploader are built lazily on the first log call. After that, IP broadcasts and user id changes
 * from the account hooks replace both with a fresh pair, sealing the old store first. The ip and
 * userId fields hold the values the current uploader was built with and are what incoming changes
 * are compared against. onIpChanged, onUserIdChanged and both log methods synchronize on the
 * single instance.
 */
package com.cyvonex.app.nymph.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.com.cyvonex.log.LogStore;
import cn.com.cyvonex.log.Message;
import cn.com.cyvonex.nymph.Nymph;
import cn.com.cyvonex.nymph.Uploader;

import com.cyvonex.app.framework.runtime.AppGlobals;
import com.cyvonex.app.identy.IdentityManager;
import com.cyvonex.app.nymph.helper.NetReceiver;
import com.cyvonex.app.nymph.util.LocalIpHelper;
import com.cyvonex.app.user.account.AccountManager;

import me.lanvitia.lib.network.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadManager {

    private static LogUploadManager instance;
    /**
     * Guarded by the instance lock; the first store is built only once per process.
     */
    private boolean initialized = false;

    /**
     * Both stay null until the first store is built; a change event before any log call compares
     * against null but then returns early in refreshUploader.
     */
    private String ip;
    private String userId;

    private Uploader uploader;

    private Nymph nymph;

    /**
     * Registering here installs the receiver the first time anyone calls getInstance, using the
     * application-wide context.
     */
    private LogUploadManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver mWifiReceiver = new NetReceiver();
        Context mContexto = AppGlobals.getContext();
        mContexto.registerReceiver(mWifiReceiver, intentFilter);
    }

    /**
     * Called at the top of each log method so the store exists before any write; once the flag is
     * set, later calls return at once.
     */
    private synchronized void initNymph() {

        if (initialized) {
            return;
        }

        uploader = createUploader();
        // Logs are kept under the app's private files directory, and the same directory and size
        // limit are used when the store is rebuilt.
        nymph = new Nymph(new LogStore.Builder()
                .dir(AppGlobals.getContext().getFilesDir().toString())
                .maxSize(3499).listener(uploader));

        initialized = true;
    }

    public static LogUploadManager getInstance() {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Also stores the user id and IP it read into the fields, so the next change event compares
     * against what this uploader carries. A null device id or version becomes an empty string,
     * while the user id and IP are passed as returned.
     */
    private Uploader createUploader() {

        String deviceId = IdentityManager.getInstance().getAndroidId();
        String versionName = IdentityManager.getInstance().getAppVersionName();

        userId = AccountManager.getInstance(AppGlobals.getContext()).getParentId();
        ip = LocalIpHelper.getIpAddress(AppGlobals.getContext());

        return new Uploader(
                userId,
                "app_parents",
                deviceId == null ? "" : deviceId,
                "",
                ip,
                versionName == null ? "" : versionName);
    }

    /**
     * Does nothing before initNymph has run, so change events only matter once logging has
     * started. The new user id and IP are read again inside createUploader rather than taken from
     * the caller.
     */
    private synchronized void refreshUploader() {

        if (!initialized) {
            return;
        }

        // The old store is sealed first so that stored logs are not sent by two uploaders.
        nymph.seal();

        uploader = createUploader();
        nymph = new Nymph(new LogStore.Builder()
                .dir(AppGlobals.getContext().getFilesDir().toString())
                .maxSize(3499).listener(uploader));
    }

    /**
     * The argument is used only for comparison. Example: the stored ip is "" and a Wi-Fi broadcast
     * also yields "", so nothing is rebuilt; switching to mobile data with a non-empty address
     * triggers a rebuild.
     */
    public synchronized void onIpChanged(String newIp) {
        if (!TextUtils.equals(newIp, ip)) {
            refreshUploader();
        }
    }

    /**
     * As with IP, the new id only decides whether to rebuild; the uploader then reads the id from
     * the account manager itself.
     */
    public synchronized void onUserIdChanged(String newId) {
        if (!TextUtils.equals(newId, userId)) {
            refreshUploader();
        }
    }

    /**
     * Any of the three tracker parts may be null, and its keys are then left out of the record.
     * The code argument is not written.
     */
    public synchronized void logNetRequest(Tracker.TrackRequest request,
                                           Tracker.TrackRequestDetail upload,
                                           Tracker.TrackResponse response,
                                           String code) {

        initNymph();
        final JSONObject json = new JSONObject();
        try {
            if (request != null) {
                json.put("url", request.url != null ? request.url : "");
                json.put("statuscode", request.statusCode);
                json.put("method", request.method != null ? request.method : "");
                json.put("rtt", request.elapsedMillis);
            }
            if (upload != null) {
                json.put("upsize", upload.contentLength);
            }
            if (response != null) {
                json.put("downsize", response.contentLength);
                json.put("requestTime", response.requestTime);
                json.put("responseTime", response.responseTime);
            }
        } catch (JSONException e) {
            //ignore
        }

        // The JSON object is captured as final so the anonymous message can return its serialized
        // form as content.
        nymph.write(new Message() {
            @Override
            public String getContent() {
                return json.toString();
            }

            @Override
            public String getType() {
                return "net";
            }
        });
    }

    /**
     * Unlike logNetRequest, every key is always present here: null arguments are written as an
     * empty string or zero. serverIp is not written.
     */
    public synchronized void logNetRequestDetails(String url,
                                                  String method,
                                                  Integer statusCode,
                                                  Long costTime,
                                                  Long upSize,
                                                  Long downSize,
                                                  String serverIp) {

        initNymph();
        final JSONObject json = new JSONObject();
        try {
            json.put("url", url == null ? "" : url);
            json.put("statuscode", statusCode == null ? 0 : statusCode);
            json.put("method", method == null ? "" : method);
            json.put("rtt", costTime == null ? 0 : costTime);
            json.put("upsize", upSize == null ? 0 : upSize);
            json.put("downsize", downSize == null ? 0 : downSize);
        } catch (JSONException e) {
            //ignore
        }

        nymph.write(new Message() {
            @Override
            public String getContent() {
                return json.toString();
            }

            @Override
            public String getType() {
                return "net";
            }
        });
    }
}
