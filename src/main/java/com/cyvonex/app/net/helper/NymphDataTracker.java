/*
 * Network Tracker that writes the fields of each tracked request to the debug log and then passes
 * the same four arguments to LogUploadManager for upload. The request, detail and response objects
 * are each null-checked before their fields are logged. The exception string is logged even when
 * it is null, and it then prints as "null".
 */
package com.cyvonex.app.net.helper;

import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.nymph.manager.LogUploadManager;

import me.lanvitia.lib.network.Tracker;

public class NymphDataTracker implements Tracker {

    private static final String TAG = "NymphDataTracker";

    /**
     * The upload call at the end runs whatever the arguments are, including when all of them are
     * null.
     */
    @Override
    public void track(TrackRequest request, TrackRequestDetail requestDetail, TrackResponse response, String exception) {
        // request
        if (request != null) {
            DebugLog.debug(TAG, "method: " + request.method);
            DebugLog.debug(TAG, "url: " + request.url);
            DebugLog.debug(TAG, "protocol: " + request.protocol);
            // elapsedMillis is written to the log under the label tookTime.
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

        // 记录到日志
        LogUploadManager.getInstance().logNetRequest(request, requestDetail, response, exception);
    }

}
