/*
 * The monitor HttpEngine installs by default: it writes failover, strategy and timing events to
 * the error log through RookieLog.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import androidx.annotation.Nullable;

import cn.com.cyvonex.libs.rookieconfig.RookieLog;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class DefaultChainMonitor implements ChainMonitor {
    @Override
    public void onFailOver(String tag,@CHAIN_TYPE String from,@CHAIN_TYPE String to,@RESULT_TYPE String result) {
        RookieLog.logError("onFailOver: " + tag + "; from " + from+ "; to " + to+ " ; result " + result);
    }

    @Override
    public void onAdjustStrategy(int emasThreshold, int httpThreshold, String freezeLane, String disLane) {
        RookieLog.logError("onAdjustStrategy: emasWeight:" + emasThreshold+ "; http:" + httpThreshold+ " ; freezedlane :" + freezeLane+ "; disablelane" + disLane);
    }

    @Override
    public void onGetTime(long httpTime, long emasTime) {
        RookieLog.logError("onGetTime: http:longChain =" + httpTime+ ":" + emasTime);
    }

    /**
     * Per-request tracking does nothing here, so every onTrackNet report from LongChainInterceptor
     * is dropped unless another monitor is set.
     */
    @Override
    public void onTrackNet(Request request, @Nullable Response response,
                           @CHAIN_TYPE String netType, long netTime, @Nullable IOException e) {

    }
}
