/*
 * Adds a replaceable set of headers to every request that passes through.
 */
package me.lanvitia.lib.network.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    /**
     * Volatile so a map set on one thread is seen by requests on other threads. A null map, the
     * default, leaves requests unchanged.
     */
    private volatile Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (headers == null) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header replaces any existing value with the same name rather than adding a second
            // one.
            builder.header(e.getKey(), e.getValue());
        }

        return chain.proceed(builder.build());
    }
}
