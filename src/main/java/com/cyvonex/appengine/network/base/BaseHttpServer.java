/*
 * Builds Retrofit service proxies and caches one Retrofit per base URL in a static map, so each
 * URL's OkHttp client is configured only once. The shorter overloads forward to the three-argument
 * form, using NetConfig's current domain and no extra interceptors. Each new client adds, in
 * order, the caller's interceptors, NetConfig's interceptor classes and ComInterceptor, plus a
 * Stetho network interceptor, Gson conversion and an RxJava2 call adapter.
 */
package com.cyvonex.appengine.network.base;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvonex.appengine.network.ComInterceptor;
import com.cyvonex.appengine.network.config.NetConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseHttpServer {

    /**
     * The map is keyed by base URL, and it is read and written only inside the synchronized
     * three-argument method.
     */
    private static HashMap<String, Retrofit> mRetrofits = new HashMap<>();
    /**
     * The timeouts are in milliseconds: 6 s for read and write and 8 s for connect.
     */
    private static final Long readTimeNormal = 6000L;
    private static final Long connectTimeNormal = 8000L;
    private static final Long writeTimeNormal = 6000L;

    /**
     * The domain is read from NetConfig at call time. Until setDomain runs it is the empty string,
     * which Retrofit does not accept as a base URL.
     */
    public static <T> T createBaseService(Class<T> cls) {
        return createBaseService(NetConfig.getDomain(), cls);
    }

    public static <T> T createBaseService(final String url, Class<T> cls) {
        return createBaseService(url, cls, null);
    }

    public static synchronized <T> T createBaseService(final String url, Class<T> cls, List<Interceptor> interceptors) {
        // The lookup uses the URL alone, so once a Retrofit exists for a URL, any interceptors
        // passed on later calls and any later NetConfig interceptor list are ignored.
        Retrofit retrofit = mRetrofits.get(url);
        if (null == retrofit) {
            Gson gson = new GsonBuilder().create();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Caller interceptors are added first, so they run before the configured interceptors
            // and ComInterceptor.
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            List<Class<? extends Interceptor>> configs = NetConfig.getInterceptors();
            if (configs != null) {
                for (Class<? extends Interceptor> config : configs) {
                    Interceptor interceptor = null;
                    try {
                        // Each configured class needs an accessible no-argument constructor. A
                        // class that fails to instantiate is printed and skipped, and the
                        // remaining classes are still added.
                        interceptor = config.newInstance();
                        builder.addInterceptor(interceptor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            OkHttpClient okHttpClient = builder
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(new ComInterceptor())
                    .readTimeout(readTimeNormal, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeNormal, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeNormal, TimeUnit.MILLISECONDS).build();
            retrofit = new Retrofit.Builder().baseUrl(url).client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
            mRetrofits.put(url, retrofit);
        }
        // A fresh proxy is created on every call, even when the cached Retrofit is reused.
        return retrofit.create(cls);
    }
}
