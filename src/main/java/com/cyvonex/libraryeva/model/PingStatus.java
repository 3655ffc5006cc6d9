/*
 * Tracks network health from ping results. Counters for failed pings, lost packets and slow
 * replies feed setNetState, which moves netState from 1 to 2 or 3. checkStatus and pingError
 * update the counters and recompute the state under the instance lock, and reset restores every
 * value.
 */
package com.cyvonex.libraryeva.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Keep;

import com.stealthcopter.networktools.ping.PingStats;
import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.libraryeva.EvaluateService;

@Keep
public class PingStatus {
    private volatile int pingFailed;
    private volatile int pingLost;
    private volatile int pingOverTime;
    private volatile int netState = 1;

    public int getNetState() {
        return netState;
    }

    public int getPingFailed() {
        return pingFailed;
    }

    public int getPingLost() {
        return pingLost;
    }

    public int getPingOverTime() {
        return pingOverTime;
    }

    public void reset() {
        netState = 1;
        pingFailed = 0;
        pingLost = 0;
        pingOverTime = 0;
    }

    /**
     * State 3 wins when the application context is set and no connection is active. Otherwise, if
     * IscpConfig.maxRetryCount were 3, one lost ping and two failed pings would sum to 3 and set
     * state 2. Nothing here returns the state to 1.
     */
    public synchronized void setNetState() {
        if (null != EvaluateService.mAppContext && !isNetworkConnected(EvaluateService.mAppContext)) {
            netState = 3;
        } else if (pingOverTime + pingLost + pingFailed >= IscpConfig.maxRetryCount) {
            netState = 2;
        }
    }

    public synchronized void checkStatus(PingStats pingResult) {
        if (null == pingResult) {
            return;
        }
        // One result can raise both pingLost and pingOverTime, so it counts twice toward the retry
        // total.
        if (pingResult.getPacketsLost() > 0) {
            pingLost++;
        }

        if (pingResult.getAverageTimeTaken() > IscpConfig.pingInterval) {
            pingOverTime++;
        }
        setNetState();
    }

    public synchronized void pingError() {
        pingFailed++;
        setNetState();
    }

    /**
     * Returns false when there is no manager, no active connected network, or any exception.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    return networkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
