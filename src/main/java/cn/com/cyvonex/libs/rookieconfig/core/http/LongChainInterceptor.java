/*
 * Decides for each request whether OkHttp sends it directly or over the long chain, and reports
 * each attempt to HttpEngine's ChainMonitor. Engine flags can force one route; otherwise
 * SmartSelector picks by the request's hash code, and the elapsed time of the chosen route is
 * written back through calculateTime. A long-chain failure always retries over HTTP, while an HTTP
 * failure moves to the long chain only on SocketTimeoutException. Long-chain replies come through
 * CoreHttpAdapter and OkHttpConvert and are returned only after the chain's call counter is reset
 * by reflection.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;

/**
 * Interceptor that sends requests either over HTTP or over the long chain and informs the user of the network interception via callbacks.
 */
public final class LongChainInterceptor implements Interceptor {

    private CoreHttpAdapter<Request, Response> coreAdapter;

    /**
     * Filled in on the first long-chain reply, so the reflective lookup of the calls field runs
     * once per interceptor.
     */
    private Class realInterceptorChainClass;
    private Field callsField;

    public LongChainInterceptor(){
        coreAdapter = new CoreHttpAdapter<>(new OkHttpConvert());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The hash code is the key SmartSelector uses for its timing data, the same key
        // OkHttpConvert uses for start times.
        int uniqueId = request.hashCode();

        long beginTime = SystemClock.elapsedRealtime();

        // When the long chain is unusable or HTTP is forced, the request proceeds normally, is
        // reported as HTTP, and any IOException is rethrown only after it has been tracked.
        if(!HttpEngine.getInstance().enableLongChain() || HttpEngine.getInstance().onlyEnableHttp()){
            Response response = null;
            IOException ex = null;
            try {
                response =  chain.proceed(request);
            } catch (IOException e) {
                ex =e;
            }
            HttpEngine.getInstance().getChainMonitor()
                    .onTrackNet(request,response,ChainMonitor.TYPE_HTTP,SystemClock.elapsedRealtime() - beginTime,ex);

            if(ex != null){
                throw  ex;
            }
            return response;
        }

        // When the long chain is forced there is no HTTP fallback, so a failure reaches the caller
        // as the SocketTimeoutException from useLongChain.
        if(HttpEngine.getInstance().onlyEnableLongChain()){
            Response response = null;
            IOException ex = null;
            try {
                response = useLongChain(chain, request);
            } catch (IOException e) {
                ex = e;
            }
            HttpEngine.getInstance().getChainMonitor()
                    .onTrackNet(request,response,ChainMonitor.TYPE_EMAS,SystemClock.elapsedRealtime() - beginTime,ex);

            if(ex != null){
                throw  ex;
            }
            return response;
        }




        // The full URL, not only the host, is the tag given to onFailOver.
        String host = request.url().toString();

        long httpStartTime = SystemClock.elapsedRealtime();

        if (SmartSelector.getInstance().shouldUseHttp(uniqueId)) {

            Response httpResponse = null;
            try {
                httpResponse = chain.proceed(request);
            } catch (IOException e) {
                //After HTTP failure, switch your long chain
                HttpEngine.getInstance().getChainMonitor()
                        .onTrackNet(request,null,ChainMonitor.TYPE_HTTP,SystemClock.elapsedRealtime() - beginTime,e);

                // The fallback's tracked time starts here, so it leaves out the failed HTTP
                // attempt, which is recorded as costing the full timeout (e.g. 10000 ms).
                long failHttp = SystemClock.elapsedRealtime();

                //http failure, update local request time-consuming matrix data
                SmartSelector.getInstance().calculateTime(uniqueId,true,HttpEngine.getInstance().getTimeOutMillis());

                //Normal socket timeout exception only for timeout, compatibility request error will not go longChain,
                //when time out switch to long chain again
                if (e instanceof SocketTimeoutException) {
                    // Only a timeout moves to the long chain; any other IOException skips this
                    // block and is rethrown as it came. If the long chain also fails, its
                    // exception is thrown in place of the HTTP timeout.
                    Response longChainResult = null;
                    IOException  ex = null;
                    try {
                        longChainResult = useLongChain(chain, request);
                    } catch (IOException ex1) {
                        ex = ex1;
                    }
                    HttpEngine.getInstance().getChainMonitor()
                            .onFailOver(host,ChainMonitor.TYPE_HTTP,ChainMonitor.TYPE_EMAS,longChainResult != null ? ChainMonitor.RESULT_SUCCESS : ChainMonitor.RESULT_FAIL);
                    HttpEngine.getInstance().getChainMonitor()
                            .onTrackNet(request,longChainResult,ChainMonitor.TYPE_EMAS,SystemClock.elapsedRealtime() - failHttp,ex);
                    if(ex != null){
                        throw  ex;
                    }
                    if (longChainResult != null) {
                        return longChainResult;
                    }
                }

                //Real request failure is thrown directly to the upper
                if(e != null){
                    throw  e;
                }
            }

            // A successful HTTP call records its real cost, e.g. 350 ms, as an HTTP sample.
            long httpCost = SystemClock.elapsedRealtime() - httpStartTime;

            //write back local time-consuming matrix data
            SmartSelector.getInstance().calculateTime(uniqueId,true,httpCost);

            //After successful HTTP
            HttpEngine.getInstance().getChainMonitor()
                    .onTrackNet(request,httpResponse,ChainMonitor.TYPE_HTTP,SystemClock.elapsedRealtime() - httpStartTime,null);

            return httpResponse;

        }


        // SmartSelector chose the long chain. Any IOException here falls back to HTTP, unlike the
        // HTTP branch, which falls over only on timeouts.
        Response longChainResult = null;
        try {
            longChainResult = useLongChain(chain, request);
        }catch (IOException e){
            //All requests need to go Http requests after a long chain failure,
            // which has the disadvantage of secondary processing of error requests.
            HttpEngine.getInstance().getChainMonitor()
                    .onTrackNet(request,null,ChainMonitor.TYPE_EMAS,SystemClock.elapsedRealtime() - httpStartTime,e);

            long failLongChain = SystemClock.elapsedRealtime();

            //Failed to update local time consuming data
            SmartSelector.getInstance().calculateTime(uniqueId,false,HttpEngine.getInstance().getTimeOutMillis());

            Response  httpResult = null;
            IOException httpEx = null;
            try {
                httpResult = chain.proceed(request);
            } catch (IOException ex) {
                httpEx = ex;
            }

            HttpEngine.getInstance().getChainMonitor()
                    .onFailOver(host,ChainMonitor.TYPE_EMAS,ChainMonitor.TYPE_HTTP,httpResult != null ? ChainMonitor.RESULT_SUCCESS : ChainMonitor.RESULT_FAIL);

            HttpEngine.getInstance().getChainMonitor()
                    .onTrackNet(request,httpResult,ChainMonitor.TYPE_HTTP,SystemClock.elapsedRealtime() - failLongChain,httpEx);

            // If HTTP also fails, its exception is thrown; the long-chain exception is used only
            // when HTTP gave neither a response nor an exception.
            if(httpResult == null){
                throw httpEx == null ? e : httpEx;
            }else {
                return httpResult;
            }
        }

        // The long-chain cost covers the whole round trip, including the wait in CoreHttpAdapter,
        // and is recorded as a non-HTTP sample.
        long emasCost = SystemClock.elapsedRealtime() - httpStartTime;

        //Write back local time-consuming matrix data
        SmartSelector.getInstance().calculateTime(uniqueId,false,emasCost);

        HttpEngine.getInstance().getChainMonitor()
                .onTrackNet(request,longChainResult,ChainMonitor.TYPE_EMAS,SystemClock.elapsedRealtime() - httpStartTime,null);

        return longChainResult;
    }

    /**
     * Reports every long-chain failure as a SocketTimeoutException. A wait timeout keeps its
     * message, and a response code of 0 or below is converted; for example, reply JSON with no
     * status field parses to 0. Other exceptions are printed and swallowed, which leaves response
     * null and ends in the final timeout throw.
     */
    private Response useLongChain(Chain chain, Request request) throws SocketTimeoutException {
        Response response = null;
        try {
            response = coreAdapter.adapter(request);
            if(response != null && response.code() <= 0){
                throw new SocketTimeoutException("laf error:" + response.code());
            }
        }catch (Exception e){
            if(e instanceof SocketTimeoutException){
                throw new SocketTimeoutException(e.getMessage());
            }
            e.printStackTrace();
        }
        //the response is only returned once the chain's call count has been reset
        if(response != null && updateRealInterceptorChainCalls(chain)){
            return response;
        }else {
            throw new SocketTimeoutException("LongChainInterceptor#useLongChain throw time out" +
                    ", thread interrupt status:" + Thread.currentThread().isInterrupted());
        }
    }

    /**
     * Accepts a request only if it carries a non-empty long_chain header and, when it has a body,
     * that body's Content-Encoding is absent, identity or gzip and its start is plain text.
     */
    @Deprecated
    private boolean enableLongChain(Request request) {
        Request newRequest = request.newBuilder().build();

        if (TextUtils.isEmpty(newRequest.header("long_chain"))) {
            return false;
        }
        RequestBody requestBody = newRequest.body();
        boolean hasRequestBody = requestBody != null;
        if (hasRequestBody) {
            // Request body encoding must be either gzip or identity.
            if (bodyHasUnknownEncoding(newRequest.headers())) {
                return false;
            }

            // Request body data must be textual.
            Buffer requestBuffer = new Buffer();
            try {
                requestBody.writeTo(requestBuffer);
                if (!isPlaintext(requestBuffer)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most the first 64 bytes and 16 code points are examined, however long the body
            // is. A code point cut off at byte 64 throws EOFException, which counts as not plain
            // text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private static boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        if (contentEncoding == null) {
            return false;
        }
        if (contentEncoding.equalsIgnoreCase("identity")) {
            return false;
        }
        if (contentEncoding.equalsIgnoreCase("gzip")) {
            return false;
        }
        return true;
    }

    /**
     * Update real interceptor chain calls
     *
     * @param realInterceptorChain the interceptor chain would be modified
     */
    @SuppressLint("PrivateApi")
    private boolean updateRealInterceptorChainCalls(Chain realInterceptorChain) {
        boolean updateSuccess = false;
        // The field is looked up once: after a NoSuchFieldException callsField stays null, and
        // every later call returns false without trying again.
        if (realInterceptorChainClass == null) {
            realInterceptorChainClass = RealInterceptorChain.class;
            try {
                callsField = realInterceptorChainClass.getDeclaredField("calls");
                callsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        if (callsField != null) {
            try {
                // Writes 1 into the chain's private calls counter. Field.set throws
                // IllegalArgumentException, which is not caught here, if the passed Chain is not a
                // RealInterceptorChain.
                callsField.set(realInterceptorChain, 1);
                updateSuccess = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return updateSuccess;
    }
}
