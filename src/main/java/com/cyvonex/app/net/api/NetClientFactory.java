/*
 * Builds the single Retrofit client for the parent app API and caches it in a static field until
 * reset() clears it. getClient() builds lazily: it collects primary and backup hosts, a snapshot
 * of NetHelper's common headers, identity query params and tracking, assembles an OkHttpClient
 * from them, and wraps it in Retrofit with Gson conversion and layered call adapters. Every public
 * method is static synchronized on the class, so building, returning and clearing the cached
 * client never interleave. Because headers are copied at build time, a header change must be
 * followed by reset() before new requests see it.
 */
package com.cyvonex.app.net.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.cyvonex.app.identy.IdentityManager;
import com.cyvonex.app.net.config.APIConfig;
import com.cyvonex.app.net.helper.NetHelper;
import com.cyvonex.app.net.helper.NymphDataTracker;
import com.cyvonex.app.net.helper.SensorDataTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.lanvitia.lib.network.DefaultResponseWrapper;
import me.lanvitia.lib.network.ResponseWrapper;
import me.lanvitia.lib.network.adapter.MainThreadCallAdapterFactory;
import me.lanvitia.lib.network.adapter.ResponseWrapperCallAdapterFactory;
import me.lanvitia.lib.network.interceptor.BackupHostInterceptor;
import me.lanvitia.lib.network.interceptor.HeadersInterceptor;
import me.lanvitia.lib.network.interceptor.HostMappingInterceptor;
import me.lanvitia.lib.network.interceptor.QueryParamInterceptor;
import me.lanvitia.lib.network.interceptor.TrackingInterceptor;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * @Description: 网络请求的初始化类
 */
public class NetClientFactory {
    /**
     * Lazily built client; null means the next getClient() call rebuilds it.
     */
    private static Retrofit parentClient;
    /**
     * Used for the read and write timeouts in buildOkClient and passed in as the connect timeout
     * by buildParentAppRetrofit, so all three are 10 s.
     */
    private static final long REQUEST_TIMEOUT_MILLISECONDS = 10 * 1000L;  // 网络请求超时时间10s

    public enum NetClientType {
        PARENT_APP
    }

    //默认获取家长app的
    public synchronized static Retrofit getClient() {
        return getClient(NetClientType.PARENT_APP);
    }

    /**
     * Only clears the cache; Retrofit instances already returned keep the headers they were built
     * with.
     */
    public synchronized static void reset() {
        parentClient = null;
    }

    public synchronized static Retrofit getClient(NetClientType clientType) {
        switch (clientType) {
            case PARENT_APP:
                Retrofit retrofitClient = null;
                // Builds at most once between resets, so repeated calls return the same instance.
                if (parentClient == null) {
                    parentClient = buildParentAppRetrofit();
                }
                retrofitClient = parentClient;
                return retrofitClient;
            default:
                return buildOtherRetrofit();
        }
    }

    private static Retrofit buildParentAppRetrofit() {
        // Primary host first, backup second; the backup interceptor receives them in this order,
        // while the base URL below uses only the primary.
        List<String> hosts = new ArrayList<>();
        hosts.add(APIConfig.sParentAppHost);
        hosts.add(APIConfig.sParentAppBackHost);

        BackupHostInterceptor backupHostInterceptor = new BackupHostInterceptor(hosts.toArray(new String[0]));

        HeadersInterceptor headersInterceptor = new HeadersInterceptor();
        Map<String, String> commonHeaders = new HashMap<>();

        // Copies NetHelper's map into a new one, skipping null entries and entries whose key or
        // value is empty; an Authorization entry holding an empty token is not sent.
        Map<String, String> headerMap = NetHelper.getInstance().getCommonHeaders();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            if (entry == null) continue;
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                commonHeaders.put(key, value);
            }
        }
        headersInterceptor.setHeaders(commonHeaders);


        QueryParamInterceptor queryParamInterceptor = new QueryParamInterceptor();
        // Query params are likewise read only at build time, so they also need reset() to change.
        queryParamInterceptor.setQueryParams(IdentityManager.getInstance().getParams());

        TrackingInterceptor networkGossipTrackingInterceptor = new TrackingInterceptor(new NymphDataTracker(), new SensorDataTracker());

        // The null host-mapping interceptor and null authenticator are dropped by buildOkClient's
        // null checks.
        OkHttpClient okHttpClient = NetClientFactory.buildOkClient(
                null,
                backupHostInterceptor,
                headersInterceptor,
                queryParamInterceptor,
                NetHelper.getInstance().getInterceptorList(),
                NetHelper.getInstance().getNetworkInterceptorList(),
                networkGossipTrackingInterceptor,
                null, REQUEST_TIMEOUT_MILLISECONDS);
        return NetClientFactory.buildRetrofitClient(APIConfig.sParentAppHost, okHttpClient, DefaultResponseWrapper.class, null);
    }

    /**
     * 构建 Retrofit 实例
     */
    private static Retrofit buildRetrofitClient(String baseUrl, OkHttpClient client
            , Class<? extends ResponseWrapper> wrapper, Gson gson) {
        // Retrofit asks call adapter factories in the order added and uses the first that handles
        // the return type, so the main-thread and response-wrapper adapters take precedence over
        // the RxJava adapter, whose calls subscribe on the io scheduler.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .addCallAdapterFactory(wrapper == null ?
                        new ResponseWrapperCallAdapterFactory() : new ResponseWrapperCallAdapterFactory(wrapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    /**
     * Every argument except the timeout may be null and is then skipped. Application interceptors
     * run as host mapping, backup host, headers, then the extra list; network interceptors run as
     * query params, tracking, then the extra list, once per actual network request, including
     * redirects and retries.
     */
    private static OkHttpClient buildOkClient(@Nullable HostMappingInterceptor hostMappingInterceptor,
                                   @Nullable BackupHostInterceptor backupHostInterceptor,
                                   @Nullable HeadersInterceptor headersInterceptor,
                                   @Nullable QueryParamInterceptor queryParamInterceptor,
                                   @Nullable List<Interceptor> interceptors,
                                   @Nullable List<Interceptor> networkInterceptors,
                                   @Nullable TrackingInterceptor trackingInterceptor,
                                   @Nullable Authenticator authenticator,
                                   long readTimeoutMilliseconds) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (hostMappingInterceptor != null) {
            builder.addInterceptor(hostMappingInterceptor);
        }

        if (backupHostInterceptor != null) {
            builder.addInterceptor(backupHostInterceptor);
        }

        if (headersInterceptor != null) {
            builder.addInterceptor(headersInterceptor);
        }

        if (queryParamInterceptor != null) {
            builder.addNetworkInterceptor(queryParamInterceptor);
        }

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                // Null elements in either list are skipped rather than handed to the builder.
                if (interceptor == null) continue;
                builder.addInterceptor(interceptor);
            }
        }
        // 网络埋点的Interceptor
        if (trackingInterceptor != null) {
            builder.addNetworkInterceptor(trackingInterceptor);
        }
        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                if (interceptor == null) continue;
                builder.addNetworkInterceptor(interceptor);
            }
        }

        if (authenticator != null) {
            builder.authenticator(authenticator);
        }

        // Only the connect timeout comes from the caller; the other two timeouts always use
        // REQUEST_TIMEOUT_MILLISECONDS.
        builder.connectTimeout(readTimeoutMilliseconds, TimeUnit.MILLISECONDS);
        builder.readTimeout(REQUEST_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(REQUEST_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);

        OkHttpClient client = builder.build();

        return client;
    }

    private static Retrofit buildOtherRetrofit() {
        return null;
    }
}
