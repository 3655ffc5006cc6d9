/*
 * Adapts the SDK's three-argument completion callback into a four-argument one. Subclasses then
 * receive the status code directly and never need to null-check info for it.
 */
package com.cyvonex.vkvos.cloud.others;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Qiniu completion handler that also hands on the HTTP status code (-1 without a response).
 */
public abstract class KodoCompletionHandler implements UpCompletionHandler {

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // The code is read from info only when info exists, so a missing response can never raise
        // a NullPointerException here.
        complete(info != null ? info.statusCode : -1, key, info, response);
    }

    public abstract void complete(int statusCode, String key, ResponseInfo info, JSONObject response);
}
