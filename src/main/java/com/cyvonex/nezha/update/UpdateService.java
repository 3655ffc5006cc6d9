/*
 * Checks in the background whether an update exists, starting a check whenever a connectivity
 * broadcast reports that the network is up. The answer is saved as JSON in AppPreferences, and its
 * update type is turned into two flags, one for a red point and one for a temporary update prompt.
 * A failed check is retried on the Handler after five seconds until three requests have been made,
 * after which the service stops itself.
 */
package com.cyvonex.nezha.update;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.JsonUtils;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkInfoReceiver;

public class UpdateService extends Service {
    private NetworkInfoReceiver networkReceiver;
    /**
     * Set on the first request and never cleared here, so later connectivity broadcasts start no
     * new check for the life of this service instance.
     */
    private boolean updating = false;
    private int maxRetries = 3;
    /**
     * Counts every request, retries included, and is compared with maxRetries when a request
     * fails.
     */
    private int requestCount = 0;
    /**
     * Bound to the looper of the thread that builds the service, normally the main thread, so
     * delayed retries run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug("UpdateService", "onCreate");
        registerNetworkReceiver();
    }

    public void requestUpdate() {
        updating = true;
        requestCount++;
        NetApi.checkUpdateScale(new IReqCallback<UpdateResp>() {
            @Override
            public void onResponse(UpdateResp resp) {
                // A null response or missing data leaves all stored preferences unchanged.
                if (resp != null && resp.getData() != null) {
                    LogUtils.logDebug("getUpdate", "------ld-----getUpdate------" + resp.getData().isUpdate() + "---" + resp.getData().getApk());
                    AppPreferences.setTempUpdateShowRedJson(JsonUtils.toJsonString(resp));
                    // Type 1 shows only the red point, 2 only the prompt, and 3 both. Type 4 turns
                    // the prompt on without touching the red point, and any other value clears
                    // both flags and the saved JSON.
                    switch (resp.getData().getUpdateType()) {
                        case 2:
                            AppPreferences.setRedpointDisplay(false);
                            AppPreferences.setTempUpdateShow(true);
                            break;
                        case 4:
                            AppPreferences.setTempUpdateShow(true);
                            break;
                        case 1:
                            AppPreferences.setRedpointDisplay(true);
                            AppPreferences.setTempUpdateShow(false);
                            break;
                        case 3:
                            AppPreferences.setRedpointDisplay(true);
                            AppPreferences.setTempUpdateShow(true);
                            break;
                        default:
                            AppPreferences.setRedpointDisplay(false);
                            AppPreferences.setTempUpdateShow(false);
                            AppPreferences.setTempUpdateShowRedJson(null);
                            break;
                    }
                }
            }

            @Override
            public void onError(String message) {
                LogUtils.logDebug("getUpdate", message + "requestTime: " + requestCount);
                // With maxRetries at 3, the first failure (count 1) and the second (count 2) each
                // schedule a retry after 5000 ms; the third failure stops the service.
                if (requestCount < maxRetries) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestUpdate();
                        }
                    }, 5 * 1000);
                } else {
                    stopSelf();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug("UpdateService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("UpdateService", "onDestroy");
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
        // Drops any retry still pending, so requestUpdate is not called after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void registerNetworkReceiver() {
        // Guarded so repeated calls never register a second receiver for the same broadcasts.
        if (networkReceiver == null) {
            networkReceiver = new NetworkInfoReceiver(this, new NetworkInfoReceiver.NetworkInfoListener() {
                @Override
                public void netConnected() {
                    if (!updating) {
                        requestUpdate();
                    }
                }

                @Override
                public void mobileConnected() {

                }

                @Override
                public void wifiConnected() {

                }

                @Override
                public void networkError() {

                }
            });
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
