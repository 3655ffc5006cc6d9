/*
 * Builds one process-wide Retrofit instance on first use and hands out service proxies from it.
 * The OkHttp client has a 5-second connect timeout, 10-second read and write timeouts and the
 * common-header interceptor. Bodies are converted with Gson and calls are adapted to RxJava
 * Observables.
 */
package com.cyvonex.iscp.httpserve.net;

import com.cyvonex.iscp.common.IscpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final int CONNECT_TIMEOUT = 5;
    private static final int IO_TIMEOUT = 10;

    private Retrofit retrofit;

    private RetrofitClient() {

        OkHttpClient.Builder builder =  new OkHttpClient.Builder();

        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(IO_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(IO_TIMEOUT, TimeUnit.SECONDS);
        // add common header interceptor
        builder.addInterceptor(new CommonParamsInterceptor.HeaderBuilder().build());

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(IscpConfig.baseUrl)
                .build();
    }

    /**
     * With the holder idiom, the JVM creates INSTANCE on the first getInstance call, exactly once
     * and thread-safely, without explicit locking.
     */
    private static class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return RetrofitClient.SingletonHolder.INSTANCE;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

}
