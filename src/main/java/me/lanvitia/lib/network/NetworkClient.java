/*
 * Holds one process-wide Retrofit setup whose interceptors are shared static fields. init2 must
 * run first: it registers the hosts with the DNS provider, builds all six interceptors, sets the
 * initialized flag and builds retrofit from the first host. createOkHttpClient installs the
 * interceptor instances current at that moment. The header and parameter setters call into those
 * same instances, so they reach clients that were already built.
 */
package me.lanvitia.lib.network;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import me.lanvitia.lib.network.adapter.ResponseWrapperCallAdapterFactory;
import me.lanvitia.lib.network.adapter.MainThreadCallAdapterFactory;
import me.lanvitia.lib.network.dns.HttpDnsServiceProvider;
import me.lanvitia.lib.network.interceptor.BackupHostInterceptor;
import me.lanvitia.lib.network.interceptor.DnsDegradationInterceptor;
import me.lanvitia.lib.network.interceptor.HeadersInterceptor;
import me.lanvitia.lib.network.interceptor.HostMappingInterceptor;
import me.lanvitia.lib.network.interceptor.QueryParamInterceptor;
import me.lanvitia.lib.network.interceptor.TrackingInterceptor;

import okhttp3.Authenticator;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated public class NetworkClient {

    public static Retrofit retrofit;
    @SuppressLint("StaticFieldLeak")
    private static TrackingInterceptor trackerInterceptor;
    private static HostMappingInterceptor hostMappingInterceptor;
    private static HeadersInterceptor headersInterceptor;
    private static QueryParamInterceptor queryParamInterceptor;
    private static BackupHostInterceptor backupHostInterceptor;
    private static DnsDegradationInterceptor dnsDegradationInterceptor;
    private static boolean initialized;

    public static Retrofit createRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        // Retrofit tries call adapter factories in the order they were added, so both custom
        // factories get the first chance at each service method's return type. The RxJava factory
        // comes last, and its observables subscribe on the shared I/O scheduler.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new ResponseWrapperCallAdapterFactory())
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .addCallAdapterFactory(
                        RxJavaCallAdapterFactory.createWithScheduler(ThreadPools.getIoScheduler()))
                .build();
    }

    public static OkHttpClient createOkHttpClient(Authenticator authenticator) {
        // Requires init2 to have built the interceptors; without it every addInterceptor call
        // below would receive null.
        if (!initialized) throw new RuntimeException("Must invoke init() first");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dispatcher(new Dispatcher(ThreadPools.getDispatcherExecutor()));
        // OkHttp runs application interceptors once per call, in the order added, before any
        // network interceptor. Network interceptors then run in their order for each request sent
        // over a connection.
        builder.addInterceptor(hostMappingInterceptor);
        builder.addInterceptor(backupHostInterceptor);
        builder.addInterceptor(headersInterceptor);
        builder.addNetworkInterceptor(dnsDegradationInterceptor);
        builder.addNetworkInterceptor(queryParamInterceptor);
        builder.addNetworkInterceptor(trackerInterceptor);
        // Without an authenticator OkHttp keeps its default, which does not answer authentication
        // challenges.
        if (authenticator != null)
            builder.authenticator(authenticator);
        return builder.build();
    }

    public static HttpUrl getBaseUrl() {
        // Stays null until init2 has built retrofit.
        return retrofit == null ? null : retrofit.baseUrl();
    }

    /**
     * Requires init2 first: this method skips the initialized check, and before init2 the
     * interceptor field is null, so the call throws NullPointerException.
     */
    public static void addHeader(String host, String ip) {
        hostMappingInterceptor.addHostMapping(host, ip);
    }

    /**
     * Despite the method names, headers go to the query-param interceptor and params to the headers
     * interceptor.
     */
    public static void addCommonHeaders(Map<String, String> headers) {
        if (!initialized) throw new RuntimeException("Must invoke init() first");
        queryParamInterceptor.setQueryParams(headers);
    }

    public static void addParams(Map<String, String> params) {
        if (!initialized) throw new RuntimeException("Must invoke init() first");
        headersInterceptor.setHeaders(params);
    }

    public static void init2(Context context, String[] hosts, Authenticator authenticator,
                            Tracker... trackers) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "context can`t be null, it will be used by Tracker");
        }
        // An empty array is rejected because hosts[0] becomes the base URL; a null array fails
        // here with NullPointerException.
        if (hosts.length == 0) {
            throw new IllegalArgumentException("hosts can`t be empty, it must include one baseUrl");
        }
        // The DNS provider gets its own mutable copy of the host list.
        HttpDnsServiceProvider.init(context, new ArrayList<>(Arrays.asList(hosts)));

        hostMappingInterceptor = new HostMappingInterceptor();
        backupHostInterceptor = new BackupHostInterceptor(DnsHostResolver.resolve(hosts));
        headersInterceptor = new HeadersInterceptor();
        queryParamInterceptor = new QueryParamInterceptor();
        trackerInterceptor = new TrackingInterceptor(trackers);
        dnsDegradationInterceptor = new DnsDegradationInterceptor();

        // The flag must be set before createOkHttpClient runs on the next line. Calling init2
        // again builds new interceptors and a new retrofit, while clients built earlier keep the
        // old interceptors.
        initialized = true;
        retrofit = createRetrofit(hosts[0], createOkHttpClient(authenticator));
    }

}
