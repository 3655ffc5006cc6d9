/*
 * Holds one process-wide HttpDNS service and the host lists that make its degradation filter send
 * lookups to system DNS. init creates and configures the service once. getHttpDnsService throws
 * until then, so OkHttpDns and the hooked Os lookups need init to run first. Blacklisted hosts
 * degrade for as long as they stay listed. One-shot hosts are added by DnsDegradationInterceptor
 * and cleared by OkHttpDns after one lookup. globalReplace swaps Libcore's Os for a proxy so
 * getaddrinfo calls in the process reach OsInvokeHandler, which reports to the stored DnsMonitor.
 */
package me.lanvitia.lib.network.dns;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.com.cyvonex.nymph.NymphRepositories;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsServiceProvider {
    /**
     * Volatile for the double-checked test in init.
     */
    private static volatile HttpDnsService sHttpDnsService = null;
    private static DnsMonitor sDnsMonitor;
    private static volatile boolean sHookSuccess = false;
    /**
     * Hosts that skip HttpDNS for a single lookup. A copy-on-write list lets interceptor and
     * lookup threads add and remove entries without locking. addOnceDegradationHost checks for the
     * host first, so a host is held at most once through that path.
     */
    private static List<String> sOnceDegradationHost = new CopyOnWriteArrayList<>();
    private static Set<String> sBlackSet = new ConcurrentSkipListSet<>();

    public static void init(Context context, @Nullable ArrayList<String> preloadHost) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        if (sHttpDnsService == null) {
            synchronized (HttpDnsServiceProvider.class) {
                if (sHttpDnsService == null) {
                    sHttpDnsService = HttpDns.getService(context, "YOUR_ACCOUNT_ID", "YOUR_SECRET_KEY");
                    sHttpDnsService.setDegradationFilter(new DegradationFilter() {
                        @Override
                        public boolean shouldDegradeHttpDNS(String hostName) {
                            // Degrades when the host is blacklisted, marked for one-shot fallback,
                            // or a system HTTP proxy is set. The context checked here is the one
                            // passed to the call of init that built the service.
                            return sBlackSet.contains(hostName) || sOnceDegradationHost.contains(hostName) || detectIfProxyExist(context);
                        }
                    });

                    sHttpDnsService.setExpiredIPEnabled(true);
                    if (android.os.Build.VERSION.SDK_INT >= 28) {
                        sHttpDnsService.setHTTPSRequestEnabled(true);
                    }

                    // A null or empty list leaves pre-resolution unset.
                    if (null != preloadHost && preloadHost.size() > 0) {
                        sHttpDnsService.setPreResolveHosts(preloadHost);
                    }
                    sHttpDnsService.setPreResolveAfterNetworkChanged(true);
                }
            }
        }
    }

    public static HttpDnsService getHttpDnsService() {
        if (sHttpDnsService == null) {
            throw new IllegalStateException("sHttpDnsService not init,please init before use");
        }
        return sHttpDnsService;
    }

    public static void addOnceDegradationHost(String host) {
        if (TextUtils.isEmpty(host)) return;

        if (!sOnceDegradationHost.contains(host)) sOnceDegradationHost.add(host);
    }

    public static void removeOnceDegradationHost(String host) {
        sOnceDegradationHost.remove(host);
    }

    public static boolean containOnceDegradationHost(String host) {
        return sOnceDegradationHost.contains(host);
    }

    public static void addBlackHost(String host) {
        if (TextUtils.isEmpty(host)) return;

        sBlackSet.add(host);
    }

    public static void addBlackHost(Collection<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            sBlackSet.addAll(hosts);
        }
    }

    public static void removeBlackHost(String host) {
        if (TextUtils.isEmpty(host)) return;

        sBlackSet.remove(host);
    }

    public static void removeBlackHost(Collection<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            sBlackSet.removeAll(hosts);
        }
    }

    /**
     * Worked case: http.proxyHost set with no http.proxyPort gives port -1, so the result is
     * false. A non-numeric http.proxyPort makes parseInt throw NumberFormatException.
     */
    private static boolean detectIfProxyExist(Context context) {
        boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= 14;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        //noinspection RedundantIfStatement
        if ((proxyAddress != null) && (proxyPort != -1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The monitor is stored before anything else, so a repeat call after a successful hook only
     * replaces the monitor and returns true. On failure an HttpDnsTrackLog with device details
     * goes to the APM log and false is returned. A later call tries the hook again.
     */
    public static boolean globalReplace(DnsMonitor dnsRecorder) {
        sDnsMonitor = dnsRecorder;
        if (sHookSuccess) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Field loaderField = Class.class.getDeclaredField("classLoader");
                loaderField.setAccessible(true);
                // Sets the classLoader field of ReflectHelper's Class object to null before the
                // reflective lookups below, so ReflectHelper appears to be loaded by the boot
                // loader. If this throws, the hook is not attempted.
                loaderField.set(ReflectHelper.class, null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            Class libcoreClass = ReflectHelper.getClass("libcore.io.Libcore");
            Field fOs = ReflectHelper.getField(libcoreClass, "os");
            Object rawOs = fOs.get(null);
            // The proxy implements libcore.io.Os and hands every call to OsInvokeHandler, which
            // keeps the original Os for any call it does not answer itself.
            Object proxy = java.lang.reflect.Proxy.newProxyInstance(libcoreClass.getClassLoader(),
                    new Class[] { ReflectHelper.getClass("libcore.io.Os") },
                    new OsInvokeHandler(rawOs));
            // Replaces the static field so later lookups in the process go through the proxy.
            // sHookSuccess is set only once this succeeds.
            fOs.set(null, proxy);
            sHookSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("httpdns", "globalReplaceByHookOs: " + e.getMessage());
        }

        if (!sHookSuccess) {
            NymphRepositories.getApmInstance().write(new HttpDnsTrackLog());
        }

        return sHookSuccess;
    }

    /**
     * Package-private for OsInvokeHandler. Returns a no-op monitor when globalReplace has not
     * supplied one.
     */
    static DnsMonitor getDnsMonitor() {
        if (sDnsMonitor == null) {
            sDnsMonitor = new DnsMonitor() {
                @Override
                public void onParseEnd(DnsParseResult result) {

                }
            };
        }

        return sDnsMonitor;
    }
}
