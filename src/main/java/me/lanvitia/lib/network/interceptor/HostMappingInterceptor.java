/*
 * Rewrites a request's host using a source-to-destination map filled by addHostMapping, keeping
 * the scheme, path and query.
 */
package me.lanvitia.lib.network.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostMappingInterceptor implements Interceptor {
    private volatile Map<String, String> hostMap = new HashMap<>();

    public void addHostMapping(String src, String dst) {
        // Adding an existing source replaces its earlier destination.
        if (hostMap.containsKey(src)) {
            hostMap.remove(src);
        }
        hostMap.put(src, dst);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!hostMap.isEmpty()) {
            String host = request.url().host();
            if (hostMap.containsKey(host)) {
                String dstHost = hostMap.get(host);
                HttpUrl url = request.url().newBuilder().host(dstHost).build();
                request = request.newBuilder().url(url).build();
            }
        }

        return chain.proceed(request);
    }
}
