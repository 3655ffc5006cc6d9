/*
 * Callbacks the HTTP layer reports to: failover between chains and its outcome, strategy
 * adjustment, measured timings, and a per-request record with chain type, elapsed milliseconds and
 * any IOException. The StringDef annotations limit chain-type and result parameters to the string
 * constants declared here.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface ChainMonitor {



    void onFailOver(String tag,@CHAIN_TYPE String from,@CHAIN_TYPE String to,@RESULT_TYPE String result);

    void onAdjustStrategy(int emasThreshold,int httpThreshold,String freezeLane,String disLane);

    void onGetTime(long httpTime,long emasTime);

    void onTrackNet(Request request, @Nullable Response response,
                    @CHAIN_TYPE String netType, long netTime, @Nullable IOException e);

    @StringDef(value = {TYPE_EMAS, TYPE_HTTP,TYPE_NONE})
    @interface CHAIN_TYPE {}
    String TYPE_EMAS = "EMAS";
    String TYPE_HTTP = "HTTP";
    String TYPE_NONE = "NONE";

    @StringDef(value = {RESULT_SUCCESS, RESULT_FAIL})
    @interface RESULT_TYPE {}
    String RESULT_SUCCESS = "success";
    String RESULT_FAIL = "fail";
}
