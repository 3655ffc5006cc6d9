/*
 * Network Tracker that writes each tracked request to the debug log and then sends an
 * "app_network" sensor event built from the same data. The event keeps only part of what is
 * logged: method, URL, protocol, elapsed time and status code from the request, headers from the
 * detail object, content length from the response, and the exception text. Content types and
 * parameters appear only in the log.
 */
package com.cyvonex.app.net.helper;

import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.framework.runtime.AppGlobals;
import com.cyvonex.app.sensor.SensorEventTracker;

import me.lanvitia.lib.network.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDataTracker implements Tracker {

    private static final String TAG = "SensorDataTracker";

    @Override
    public void track(TrackRequest request, TrackRequestDetail requestDetail, TrackResponse response, String exception) {
        // request
        if (request != null) {
            DebugLog.debug(TAG, "method: " + request.method);
            DebugLog.debug(TAG, "url: " + request.url);
            DebugLog.debug(TAG, "protocol: " + request.protocol);
            DebugLog.debug(TAG, "tookTime: " + request.elapsedMillis);
            DebugLog.debug(TAG, "statusCode: " + request.statusCode);
        }

        // request details
        if (requestDetail != null) {
            DebugLog.debug(TAG, "request contentLength: " + requestDetail.contentLength);
            DebugLog.debug(TAG, "request contentType: " + requestDetail.contentType);
            DebugLog.debug(TAG, "request headers: " + requestDetail.headers);
            DebugLog.debug(TAG, "request parameters: " + requestDetail.parameters);
        }

        // response
        if (response != null) {
            DebugLog.debug(TAG, "response contentLength: " + response.contentLength);
            DebugLog.debug(TAG, "response contentType: " + response.contentType);
            DebugLog.debug(TAG, "response headers: " + response.headers);
        }

        // exception
        DebugLog.debug(TAG, "exception: " + exception);

        // Properties are added only for parts that are non-null, so when every argument is null
        // the event is sent with an empty object.
        JSONObject properties = new JSONObject();
        try {
            if (request != null) {
                if (request.method != null) {
                    properties.put("request_method", request.method);
                }

                if (request.url != null) {
                    properties.put("request_url", request.url);
                }

                if (request.protocol != null) {
                    properties.put("request_protocol", request.protocol);
                }

                // call_took_time and response_code are added whenever request is non-null, without
                // a further check on these fields.
                properties.put("call_took_time", request.elapsedMillis);

                properties.put("response_code", request.statusCode);
            }

            if (requestDetail != null) {
                if (requestDetail.headers != null) {
                    // From the detail object, only headers are put into the event.
                    properties.put("response_headers", requestDetail.headers);
                }
            }

            if (response != null) {
                // The length goes through String.valueOf, so it is sent as a string; for example,
                // 512 becomes "512".
                properties.put("response_size", String.valueOf(response.contentLength));
            }

            if (exception != null) {
                properties.put("call_exception", exception);
            }
        } catch (JSONException e) {
            // After logging the error, execution continues, so the event is still sent with the
            // properties put so far.
            DebugLog.error(TAG, "track exception: " + e.getMessage());
        }

        // Always sent, whether or not building the properties succeeded.
        SensorEventTracker.trackEventWithProperties(AppGlobals.getContext(), "app_network", properties);
    }

}
