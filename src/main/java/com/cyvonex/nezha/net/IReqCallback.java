package com.cyvonex.nezha.net;

/**
 * Request call back
 */
public interface IReqCallback<T> {

    /**
     * handle request success
     * @param response
     */
    void onResponse(T response);

    /**
     * handle request failure
     * @param errorMsg
     */
    void onError(String errorMsg);
}
