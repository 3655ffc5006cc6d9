/*
 * Request base that keeps the response body as a plain String and routes each outcome of its
 * callback to the requester's own handler methods.
 */
package com.cyvonex.app.net.request;

import android.content.Context;

import com.cyvonex.okhttputils.callback.StringCallback;

import okhttp3.Call;

/**
 * String型结果请求基类
 */
public abstract class StringRequester extends BaseRequester<String> {

    public StringRequester(Context context) {
        super(context);
    }

    @Override
    protected StringCallback generateCallback() {
        // No parsing or class token is involved here, because the result type is fixed to String.
        return new StringCallback() {
            @Override
            public void onException(Call call, Exception e, int i) {
                StringRequester.this.handleException(call, e, i);
            }

            @Override
            public void onResponse(String t, int i) {
                StringRequester.this.handleResponse(t, i);
            }

            @Override
            public void onErrorResponse(int errCode, String errMsg, int i) {
                StringRequester.this.handleErrorResponse(errCode, errMsg, i);
            }
        };
    }

}
