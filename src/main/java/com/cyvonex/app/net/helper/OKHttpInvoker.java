/*
 * Receives per-request statistics from StatisticHelper and reports them in two ways. It sends a
 * sensor event whose properties hold the URL, method, status code and error. It also sends a
 * detailed entry, with start, end and elapsed times, to LogUploadManager. Null arguments are left
 * out of the event properties, but every argument is passed to the log upload unchanged.
 */
package com.cyvonex.app.net.helper;

import com.cyvonex.app.framework.runtime.AppGlobals;
import com.cyvonex.app.nymph.manager.LogUploadManager;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.okhttputils.statistic.StatisticHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpInvoker implements StatisticHelper.Invoker {

    private static final String TAG = "OKHttpInvoker";

    private static final String EVENT = "parent_app_AFRequestEvent";

    private static final String PROPERTY_REQUEST_URL = "AFRequestUrl";
    private static final String PROPERTY_REQUEST_METHOD = "AFRequestMethod";
    private static final String PROPERTY_REQUEST_HEADERS = "AFRequestHeaders";
    private static final String PROPERTY_REQUEST_BODY = "AFRequestBody";
    private static final String PROPERTY_RESPONSE_STATUS_CODE = "AFResponseStatusCode";
    private static final String PROPERTY_RESPONSE_BODY = "AFResponseBody";
    private static final String PROPERTY_RESPONSE_ERROR = "AFResponseError";

    @Override
    public void track(String url, String method, Integer statusCode,
            Long startTimeMillis, Long endTimeMillis, Long tookTimeMillis, String exception) {
        // Sensor
        JSONObject properties = new JSONObject();
        // A JSONException from put is caught and ignored, so the event is still sent with whatever
        // properties were set before the failure.
        try {
            if (url != null) {
                properties.put(PROPERTY_REQUEST_URL, url);
            }
            if (method != null) {
                properties.put(PROPERTY_REQUEST_METHOD, method);
            }
            // statusCode is a boxed Integer, so a request with no code arrives as null and gets no
            // property.
            if (statusCode != null) {
                properties.put(PROPERTY_RESPONSE_STATUS_CODE, statusCode);
            }
            if (exception != null) {
                properties.put(PROPERTY_RESPONSE_ERROR, exception);
            }
        } catch (JSONException e) {
        }
        // Uses the application context from AppGlobals, because track is given no context.
        SensorEventTracker.trackEventWithProperties(AppGlobals.getContext(), EVENT, properties);

        // 上传日志
        LogUploadManager.getInstance().logNetRequestDetails(
                url, method, statusCode, startTimeMillis, endTimeMillis, tookTimeMillis, exception);
    }

}
