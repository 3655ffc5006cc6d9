/*
 * A raw Func1 meant for Observable.map that turns a Response envelope into its data. When
 * isSuccess is false it throws Fault with the server's code and message, and the Observable
 * delivers that to onError.
 */
package com.cyvonex.iscp.httpserve.net;

import com.cyvonex.iscp.httpserve.httpframe.model.Response;

import rx.functions.Func1;

public class ResponseUnwrapper<T> implements Func1 {

    @Override
    @SuppressWarnings("unchecked")
    public Object call(Object commonResponse) {
        return unwrap((Response<T>) commonResponse);
    }

    public T unwrap(Response<T> response) {
        if (!response.isSuccess()) {
            throw new Fault(response.getCode(), response.getMessage());
        }
        return response.getData();
    }
}
