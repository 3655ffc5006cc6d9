// Stand-in for Aliyun HTTPDNS: resolves in the background into a TTL cache (no HTTPDNS server here, so the lookups go to the system resolver).
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    /**
     * There is one service per account id, and the context and secretKey go unused here.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new CachingService();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    static class CachingService implements HttpDnsService {
        /**
         * Every host gets this fixed lifetime, while the real service takes the TTL from each
         * HTTPDNS answer.
         */
        static final long TTL_MILLIS = 60_000L;
        private final Map<String, String> ips = new ConcurrentHashMap<>();
        private final Map<String, Long> expiries = new ConcurrentHashMap<>();
        private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "httpdns-resolver");
            t.setDaemon(true);
            return t;
        });
        private volatile DegradationFilter filter;
        private volatile boolean expiredIpEnabled;

        @Override public void setDegradationFilter(DegradationFilter filter) {
            this.filter = filter;
        }

        @Override public void setExpiredIPEnabled(boolean enabled) {
            this.expiredIpEnabled = enabled;
        }

        /**
         * Ignored: no HTTPDNS request is made here, so there is nothing to switch to HTTPS.
         */
        @Override public void setHTTPSRequestEnabled(boolean enabled) {
        }

        @Override public void setPreResolveHosts(ArrayList<String> hosts) {
            for (String host : hosts) {
                resolveLater(host);
            }
        }

        /**
         * Ignored: cached hosts are not resolved again after a network change, as the real service
         * does when this is on.
         */
        @Override public void setPreResolveAfterNetworkChanged(boolean enabled) {
        }

        @Override public String getIpByHostAsync(String host) {
            if (host == null || (filter != null && filter.shouldDegradeHttpDNS(host))) {
                return null;
            }
            String ip = ips.get(host);
            Long expiry = expiries.get(host);
            boolean expired = expiry == null || expiry < System.currentTimeMillis();
            if (expired) {
                resolveLater(host);
                if (!expiredIpEnabled) {
                    return null;
                }
            }
            return ip;
        }

        private void resolveLater(final String host) {
            if (host == null || pending.put(host, Boolean.TRUE) != null) {
                return;
            }
            executor.execute(() -> {
                try {
                    ips.put(host, InetAddress.getByName(host).getHostAddress());
                    expiries.put(host, System.currentTimeMillis() + TTL_MILLIS);
                } catch (Exception ignored) {
                    // unresolved: the caller keeps using the system resolver
                } finally {
                    pending.remove(host);
                }
            });
        }
    }
}
