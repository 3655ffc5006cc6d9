/*
 * Request callback: parseResponse turns the body text into T, and the on-methods receive the
 * result, an error code and message, or an exception, each with the request id.
 */
package com.cyvonex.okhttputils.callback;

import okhttp3.Call;

/**
 * Turns a successful response body into T and hears each outcome of a request.
 */
public abstract class Callback<T> {

    public abstract T parseResponse(String body) throws Exception;

    public abstract void onResponse(T t, int id);

    public abstract void onErrorResponse(int errCode, String errMsg, int id);

    public abstract void onException(Call call, Exception e, int id);
}
