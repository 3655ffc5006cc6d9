/*
 * Adds a header with the APM engine's app info to each request passing through, records a start
 * time under its URL and emits api_start. After the response arrives it peeks the body and reports
 * method, round-trip time, status and sizes to the APM engine. It then logs the URL and body, and
 * reads the body's JSON code and message to emit api_success or api_fail. Start times live in a
 * static map keyed by URL string.
 */
package com.cyvonex.nezha.net;

import com.cyvonex.apm.ApmEngine;
import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求拦截器
 */
public class ApiLogInterceptor implements Interceptor {
    /**
     * Shared by every instance; a later request to the same URL replaces the earlier start time,
     * and this class never removes an entry.
     */
    private static HashMap<String, Long> requestStartTimes = new HashMap<>();

    /**
     * 拦截器拦截数据得回调数据
     * @param chain 拦截链
     * @return
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is sent with the tracing header added to it.
        Request request = chain.request();
        //apm start
        request = request.newBuilder().header("VTrace-Only-Key",ApmEngine.getInstance().getAppInfo()).build();
        //apm end
        String url = request.url() + "";
        requestStartTimes.put(url, System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url",url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.trackEventData("api_start",jsonObject.toString());
        //请求界面数据
        Response response = chain.proceed(request);
        // Copies at most 1024*1024 bytes without consuming the real body, so the caller still
        // reads the full response; longer bodies are cut off in the logged text and in downsize.
        ResponseBody responseBody = response.peekBody(1024*1024);
        String responseUrl = response.request().url()+"";
        String body = responseBody.string();
        // When no start time matches, for example if the final URL differs from the sent one,
        // requestTime is 0 and the durations become the current epoch milliseconds.
        long requestTime = requestStartTimes.get(responseUrl) == null ? 0 : requestStartTimes.get(responseUrl);
        //apm start
        logNetworkEvent(request, response,body.length(), requestTime, System.currentTimeMillis());
        //apm end
        LogUtils.logDebug("接口请求URL", url);
        LogUtils.logDebug("接口请求Response", body);

        try {
            JSONObject  jsonObj = new JSONObject();
            jsonObj.put("url", responseUrl);
            // Throws JSONException unless the body is a JSON object with an int code and a string
            // message; the catch below then skips both events, and the response is still returned.
            JSONObject jsonBodyObj = new JSONObject(body);
            int code = jsonBodyObj.getInt("code");
            String message = jsonBodyObj.getString("message");
            // Codes 0 and 200 count as success; any other, say 401, goes to api_fail with the code
            // and message.
            if (code == 0|| code == 200){
                jsonObj.put("duration", System.currentTimeMillis()-requestTime);
                jsonObj.put("messge",message);
                EventTracker.trackEventData("api_success",jsonObj.toString());
            }else {
                jsonObj.put("code",code);
                jsonObj.put("errormsg",message);
                EventTracker.trackEventData("api_fail",jsonObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    //读取请求的数据
    private String readResponseBody(Response response) {
        // Returns empty for a null or non-2xx response; otherwise it buffers the whole source and
        // reads a clone as UTF-8, leaving the body unread for whoever consumes it next.
        if (response == null || !response.isSuccessful()) {
            return "";
        }
        ResponseBody responseBody = response.body();
        long length = responseBody.contentLength();
        BufferedSource source = responseBody.source();
        try {
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("utf-8");
        return length != 0 ? buffer.clone().readString(charset) : "";
    }

    public static void logNetworkEvent(Request request, Response response, long downsize, long requestTime, long responseTime) {
        JSONObject httpEventProps = new JSONObject();
        try {
            String url = request.url().uri().toString();;
            String method = request.method();
            httpEventProps.put("method", method);
            httpEventProps.put("rtt", responseTime - requestTime);
            httpEventProps.put("statuscode", response.code());
            httpEventProps.put("url", request.url().uri().toString());
            httpEventProps.put("requestTime", requestTime);
            httpEventProps.put("responseTime", responseTime);
            httpEventProps.put("downsize", downsize);
            // For GET the upload size is the URL's character count; otherwise it is the body's
            // declared length, and a request without a body throws here, leaving upsize out of the
            // payload.
            httpEventProps.put("upsize", method.equals("GET")?url.length():request.body().contentLength());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("--apm--"+httpEventProps.toString());
        ApmEngine.getInstance().report(EventType.network, "network", httpEventProps);
    }

}
