/*
 * Retries a request across a list of hosts, the first of which must be the base URL's host.
 */
package me.lanvitia.lib.network.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BackupHostInterceptor implements Interceptor {
    private String[] backupHosts;

    public BackupHostInterceptor(String[] backupHosts) {
        this.backupHosts = backupHosts;

        // The length check runs after assignment, so a null array throws NullPointerException
        // here.
        if (backupHosts.length == 0) {
            throw new IllegalArgumentException("backupHosts must include host of baseUrl");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        // Only requests aimed at the first host are retried. Requests to any other host pass
        // through once.
        if (!host.equals(this.backupHosts[0])) {
            return chain.proceed(request);
        }

        // Rebuilds the request for each host in order and returns the first response. For example,
        // with hosts a, b and c, an exception on a tries b, then c, and the exception from c is
        // rethrown.
        for (int i = 0; i < this.backupHosts.length; i++) {
            HttpUrl url = request.url().newBuilder().host(this.backupHosts[i]).build();
            Request retry = request.newBuilder().url(url).build();
            try {
                return chain.proceed(retry);
            } catch (Exception e) {
                boolean reachEnd = i == this.backupHosts.length - 1;
                if (reachEnd) {
                    throw e;
                }
            }
        }

        return chain.proceed(request);
    }
}
