/*
 * Turns a finished OkHttp call, or its failure, into one metrics record and hands it to a
 * registered Invoker. trackRequest reads URL, method and request body length from the call's
 * Request, and status code and body length from the Response when there is one. trackException
 * reuses trackRequest with no response and no time, passing the exception text as extra. Until an
 * invoker is set, every record is discarded.
 */
package com.cyvonex.okhttputils.statistic;

import com.cyvonex.okhttputils.request.RequestCall;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class StatisticHelper {

    public interface Invoker {
        /**
         * Any argument may be null when the request, response, timing or extra text is missing.
         */
        void track(String url,
                   String method,
                   Integer responseCode,
                   Long responseTime,
                   Long sendCount,
                   Long receiveCount,
                   String extra);
    }

    private static StatisticHelper instance;

    public static StatisticHelper getInstance() {
        if (instance == null) {
            synchronized (StatisticHelper.class) {
                if (instance == null) {
                    instance = new StatisticHelper();
                }
            }
        }
        return instance;
    }

    private StatisticHelper() {
    }

    private Invoker invoker;

    /**
     * Only the first non-null invoker is kept; later calls and null arguments are ignored.
     */
    public void setInvoker(Invoker invoker) {
        if (invoker == null) return;
        if (this.invoker == null) {
            synchronized (this) {
                if (this.invoker == null) {
                    this.invoker = invoker;
                }
            }
        }
    }

    public void trackException(RequestCall request, Exception e) {
        // Response and time are null; extra holds e.toString(), or null when e is null.
        trackRequest(request, null, null, e == null ? null : e.toString());
    }

    public void trackRequest(RequestCall request,
                             Response response,
                             Long responseTime,
                             String extra) {

        /*
        *   step 1: 准备参数
        */
        String requestUrl = null;
        String requestMethod = null;
        Long sendCount = null;
        Request realRequest;

        // The assignment inside the condition reads the Request once. If the RequestCall, its Call
        // or the Request is null, URL, method and send count all stay null.
        if (request != null && request.getCall() != null && (realRequest = request.getCall().request()) != null) {
            HttpUrl url = realRequest.url();
            if (url != null) requestUrl = url.toString();
            requestMethod = realRequest.method();
            RequestBody body = realRequest.body();
            try {
                // OkHttp reports -1 for an unknown length; an IOException leaves sendCount null.
                if (body != null) sendCount = body.contentLength();
            } catch (IOException ignored) {
            }
        }

        Integer responseCode = null;
        Long receiveCount = null;
        if (response != null) {
            responseCode = response.code();
            ResponseBody body = response.body();
            // -1 when the length is unknown, and null when there is no body.
            if (body != null) receiveCount = body.contentLength();
        }

        /*
        *   step 2: 上报数据
        */
        report(requestUrl, requestMethod,
                responseCode, responseTime,
                sendCount, receiveCount,
                extra);
    }

    private void report(String url,
                        String method,
                        Integer responseCode,
                        Long responseTime,
                        Long sendCount,
                        Long receiveCount,
                        String extra) {
        if (invoker == null) return;
        invoker.track(url, method, responseCode, responseTime,
                sendCount, receiveCount, extra);
    }
}
