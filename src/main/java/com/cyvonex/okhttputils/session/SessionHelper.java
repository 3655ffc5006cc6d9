/*
 * Process-wide holder for one response checker, to which OkHttp responses can be handed through
 * dispatchResponse. getInstance creates the instance lazily, rechecking under a class lock.
 */
package com.cyvonex.okhttputils.session;

import okhttp3.Response;

public class SessionHelper {

    public interface ResponseHeaderChecker {
        void onResponse(Response response);
    }

    private static SessionHelper instance;
    private ResponseHeaderChecker responseHeaderChecker;

    public static SessionHelper getInstance() {
        if (instance == null) {
            synchronized (SessionHelper.class) {
                if (instance == null) {
                    instance = new SessionHelper();
                }
            }
        }
        return instance;
    }

    public void setResponseHeaderChecker(ResponseHeaderChecker checker) {
        // Replaces any previous checker; passing null turns dispatch off.
        responseHeaderChecker = checker;
    }

    public void dispatchResponse(Response response) {
        // With no checker set, the response is silently dropped.
        if (responseHeaderChecker != null)
            responseHeaderChecker.onResponse(response);
    }

}
