/*
 * Appends a replaceable set of query parameters to every request URL.
 */
package me.lanvitia.lib.network.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor {
    private volatile Map<String, String> queryParams;

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> params) {
        this.queryParams = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null map, the default, sends requests unchanged.
        if (queryParams == null) {
            return chain.proceed(request);
        }
        HttpUrl.Builder builder = request.url().newBuilder();
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            // addQueryParameter appends rather than replaces, so a name already in the URL ends up
            // twice. For example, ?v=1 with v=2 gives ?v=1&v=2.
            builder.addQueryParameter(e.getKey(), e.getValue());
        }

        HttpUrl url = builder.build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
