/*
 * Request base whose result is an object of type T parsed from JSON: it builds a callback from a
 * JSON serializer and the class token, and forwards each outcome to this requester's handler
 * methods.
 */
package com.cyvonex.app.net.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyvonex.okhttputils.callback.Callback;
import com.cyvonex.okhttputils.callback.GenericsCallback;
import com.cyvonex.okhttputils.callback.JsonGenericsSerializer;

import okhttp3.Call;

/**
 * 泛型请求基类
 *
 * @param <T> type of request result
 */
public abstract class GenericsRequester<T> extends BaseRequester<T> {

    /**
     * Class token of T, needed because the generic type is erased at runtime and the serializer
     * must be told which class to build.
     */
    private Class<T> mClazz;

    public GenericsRequester(@NonNull Context context, @NonNull Class<T> mClazz) {
        super(context);
        this.mClazz = mClazz;
    }

    @Override
    protected Callback<T> generateCallback() {
        // Exceptions, parsed results and error codes each go to the matching handle method of the
        // enclosing requester, with the int argument passed through unchanged.
        return new GenericsCallback<T>(new JsonGenericsSerializer(), mClazz) {
            @Override
            public void onException(Call call, Exception e, int i) {
                GenericsRequester.this.handleException(call, e, i);
            }

            @Override
            public void onResponse(T t, int i) {
                GenericsRequester.this.handleResponse(t, i);
            }

            @Override
            public void onErrorResponse(int errCode, String errMsg, int i) {
                GenericsRequester.this.handleErrorResponse(errCode, errMsg, i);
            }
        };
    }

}
