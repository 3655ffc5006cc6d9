/*
 * Handles every call made on the proxied libcore Os that globalReplace installs. Calls other than
 * getaddrinfo and android_getaddrinfo go straight to the original Os. A lookup for a string host
 * whose hint flags are not exactly AI_NUMERICHOST is answered from HttpDNS when it returns an IP,
 * and otherwise by the original Os. Either way a DnsParseResult is reported to the monitor.
 */
package me.lanvitia.lib.network.dns;

import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;

public class OsInvokeHandler implements InvocationHandler {
    private Object mOrigin;
    /**
     * Cached reflective handle to StructAddrinfo.ai_flags. It stays null if the lookup fails, and
     * the lookup is retried on the next address lookup call.
     */
    private Field mAiFlagsField;

    OsInvokeHandler(Object origin) {
        this.mOrigin = origin;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("android_getaddrinfo") ||
                method.getName().equals("getaddrinfo")) {

            try {
                if (mAiFlagsField == null) {
                    mAiFlagsField = ReflectHelper.getAiFlagsField();
                }
            } catch(Exception e){
                e.printStackTrace();
            }


            // Without a string host or the flags field, the call goes to the original Os
            // untouched. Unwrapping InvocationTargetException rethrows the original Os exception
            // rather than the reflection wrapper.
            if (!(args[0] instanceof String) || (mAiFlagsField == null)) {
                try {
                    return method.invoke(mOrigin, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } else {
                // args[1] is the hints struct. Hints whose flags equal AI_NUMERICHOST exactly pass
                // through, because the host is already an address. Flags that combine
                // AI_NUMERICHOST with other bits do not match and go on to HttpDNS.
                if (((Integer)mAiFlagsField.get(args[1])).intValue() == OsConstants.AI_NUMERICHOST) {
                    try {
                        return method.invoke(mOrigin, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }

            String host = (String)args[0];
            String ip = HttpDnsServiceProvider.getHttpDnsService().getIpByHostAsync(host);

            DnsParseResult result = new DnsParseResult();
            result.host = host;

            // HttpDNS hit: the monitor is told the lookup succeeded by HttpDNS without local DNS.
            // The IP string is then parsed into addresses with no further lookup.
            if (!TextUtils.isEmpty(ip)) {
                Log.e("httpdns", "renet--解析结果 -> host:" + host + "; ip :" + ip);
                result.successByHttpDns = true;
                result.useHttpDns = true;
                result.useLocalDns = false;

                HttpDnsServiceProvider.getDnsMonitor().onParseEnd(result);
                return InetAddress.getAllByName(ip);
            } else {
                // Miss: the monitor is told HttpDNS was tried and local DNS used, and then the
                // original Os performs the lookup.
                try {
                    result.successByHttpDns = false;
                    result.useHttpDns = true;
                    result.useLocalDns = true;

                    HttpDnsServiceProvider.getDnsMonitor().onParseEnd(result);
                    return method.invoke(mOrigin, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } else {
            try {
                return method.invoke(mOrigin, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
