/*
 * Holds the OkHttp Call of a single host attempt so statistics can tell attempts apart.
 */
package com.cyvonex.okhttputils.request;

import okhttp3.Call;

/**
 * One sent request, as handed to the statistics hook.
 */
public class RequestCall {

    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
