/*
 * An OkHttp interceptor that rebuilds each outgoing request so it carries a fixed set of headers
 * held in a map. The constructor seeds the map with an Authorization value, which is a random UUID
 * drawn once per instance and then sent on every request, and a JSON Content-Type. HeaderBuilder
 * can add or overwrite entries before build returns that same instance.
 */
package com.cyvonex.iscp.httpserve.net;

import com.cyvonex.iscp.common.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;

public class CommonParamsInterceptor implements Interceptor {

    private Map<String, String> headers = new HashMap<>();

    public CommonParamsInterceptor() {
        headers.put("Authorization", UUID.randomUUID().toString());
        headers.put("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        LogUtil.debug("HttpCommonInterceptor", "add common params");
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();
        // The method and body are copied unchanged, so only the headers differ from the original
        // request.
        requestBuilder.method(originRequest.method(), originRequest.body());

        if(headers.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // header() replaces any value of the same name already on the request, so the map
                // entries win; a request that sets its own Content-Type leaves with the map's
                // value.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(requestBuilder.build());
    }

    public static class HeaderBuilder {
        CommonParamsInterceptor interceptor;

        public HeaderBuilder() {
            interceptor = new CommonParamsInterceptor();
        }

        public CommonParamsInterceptor.HeaderBuilder addHeader(String key, String value) {
            // Writes straight into the interceptor's map, so a key seeded by the constructor is
            // overwritten. The numeric overloads below only convert through String.valueOf; for
            // example, 1.5f becomes "1.5".
            interceptor.headers.put(key, value);
            return this;
        }

        public CommonParamsInterceptor.HeaderBuilder addHeader(String key, int value) {
            return addHeader(key, String.valueOf(value));
        }

        public CommonParamsInterceptor.HeaderBuilder addHeader(String key, float value) {
            return addHeader(key, String.valueOf(value));
        }

        public CommonParamsInterceptor.HeaderBuilder addHeader(String key, long value) {
            return addHeader(key, String.valueOf(value));
        }

        public CommonParamsInterceptor.HeaderBuilder addHeader(String key, double value) {
            return addHeader(key, String.valueOf(value));
        }

        /**
         * Returns the builder's single instance, not a copy, so later addHeader calls on this
         * builder still change that interceptor.
         */
        public CommonParamsInterceptor build() {
            return interceptor;
        }
    }
}
