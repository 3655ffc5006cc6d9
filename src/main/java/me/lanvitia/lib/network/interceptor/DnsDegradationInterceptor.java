/*
 * Marks a request's host for one-shot DNS degradation when the call times out, so the next
 * OkHttpDns lookup for that host uses system DNS. Every IOException is rethrown.
 */
package me.lanvitia.lib.network.interceptor;

import java.io.IOException;
import java.net.SocketTimeoutException;

import me.lanvitia.lib.network.dns.HttpDnsServiceProvider;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DnsDegradationInterceptor implements Interceptor {
    /**
     * When false, only timeouts whose message contains "connect" mark the host. The default
     * constructor sets it to true, so any SocketTimeoutException marks it.
     */
    private boolean degradeOnAnyTimeout;

    public DnsDegradationInterceptor() {
        this.degradeOnAnyTimeout = true;
    }

    public DnsDegradationInterceptor(boolean degradeOnAnyTimeout) {
        this.degradeOnAnyTimeout = degradeOnAnyTimeout;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException ioe) {
            if (ioe instanceof SocketTimeoutException) {
                String host = chain.request().url().host();
                if (degradeOnAnyTimeout || (ioe.getMessage() != null && ioe.getMessage().contains("connect"))) {
                    HttpDnsServiceProvider.addOnceDegradationHost(host);
                }
            }

            throw ioe;
        }
    }
}
