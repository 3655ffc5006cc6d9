package com.cyvonex.okhttputils.session;

import okhttp3.q;

public class SessionHelper {

    public interface ResponseHeaderChecker {
        void onResponse(q response);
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
        responseHeaderChecker = checker;
    }

    /**
     * Does nothing until a checker is set; only the most recently set checker receives responses.
     */
    public void dispatchResponse(q response) {
        if (responseHeaderChecker != null)
            responseHeaderChecker.onResponse(response);
    }

}
