/*
 * OkHttp Dns that answers from HttpDNS and falls back to system DNS. The service is fetched in the
 * constructor, so HttpDnsServiceProvider.init must run first.
 */
package me.lanvitia.lib.network.dns;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private HttpDnsService mHttpDnsService;

    public OkHttpDns() {
        this.mHttpDnsService = HttpDnsServiceProvider.getHttpDnsService();
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        String ip = mHttpDnsService.getIpByHostAsync(host);
        // A one-shot degradation mark discards the HttpDNS answer for this lookup only and is then
        // removed, so the next lookup for the host uses HttpDNS again.
        if (HttpDnsServiceProvider.containOnceDegradationHost(host)) {
            ip = null;
            HttpDnsServiceProvider.removeOnceDegradationHost(host);

            Log.e("httpdns", "降级");
        }

        // A null or empty IP from the async lookup falls through to Dns.SYSTEM.
        if (!TextUtils.isEmpty(ip)) {
            // 通过ip配置InetAddress对象
            List<InetAddress> adds = Arrays.asList(InetAddress.getAllByName(ip));

            Log.e("httpdns", "httpdns 解析" + host + adds.get(0).toString());

            return adds;
        }

        return Dns.SYSTEM.lookup(host);
    }
}
