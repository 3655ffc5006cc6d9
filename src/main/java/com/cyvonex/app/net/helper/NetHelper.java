/*
 * Process-wide registry of OkHttp interceptors, network interceptors and common headers, plus a
 * hook that runs before account logout. Callers register items through the add methods and read
 * them back through the getters. The getters return the internal collections themselves, so any
 * holder of those references sees later add and remove calls. None of the collections is
 * synchronized.
 */
package com.cyvonex.app.net.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class NetHelper {

    private static NetHelper instance;

    private AccountInvoker accountInvoker;
    private List<Interceptor> interceptorList = new ArrayList<>();
    private List<Interceptor> networkInterceptorList = new ArrayList<>();
    private Map<String, String> commonHeaders = new HashMap<>();

    /**
     * Creates the instance on the first call and checks again under the class lock, so two threads
     * that both see null still build only one instance.
     */
    public static NetHelper getInstance() {
        if (instance == null) {
            synchronized(NetHelper.class) {
                if (instance == null) {
                    instance = new NetHelper();
                }
            }
        }
        return instance;
    }

    public void setAccountInvoker(AccountInvoker invoker) {
        accountInvoker = invoker;
    }
    /**
     * Does nothing when no invoker has been set.
     */
    public void invokeAccountPreLogout() {
        if (accountInvoker != null) {
            accountInvoker.preLogout();
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        // Duplicates are found by identity (==), not equals, so the same instance is added at most
        // once.
        for (Interceptor currInterceptor : interceptorList) {
            if (currInterceptor == interceptor) {
                return;
            }
        }

        interceptorList.add(interceptor);
    }

    public void removeInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        // The index moves on only when nothing is removed, because remove(i) shifts the next
        // element into slot i. For example, removing A from [A, B, A] checks index 0 twice and
        // leaves [B].
        int i = 0;
        while (i < interceptorList.size()) {
            if (interceptorList.get(i) == interceptor) {
                interceptorList.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Interceptor> getInterceptorList() {
        return interceptorList;
    }

    public void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        for (Interceptor currInterceptor : networkInterceptorList) {
            if (currInterceptor == interceptor) {
                return;
            }
        }

        networkInterceptorList.add(interceptor);
    }

    /**
     * Works the same way as removeInterceptor, but on the network interceptor list.
     */
    public void removeNetworkInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        int i = 0;
        while (i < networkInterceptorList.size()) {
            if (networkInterceptorList.get(i) == interceptor) {
                networkInterceptorList.remove(i);
            } else {
                i++;
            }
        }
    }

    public List<Interceptor> getNetworkInterceptorList() {
        return networkInterceptorList;
    }

    /**
     * A null or empty name or value is ignored, and a repeated name overwrites the earlier value.
     */
    public void addCommonHeader(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        commonHeaders.put(name, value);
    }

    public void removeCommonHeader(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        commonHeaders.remove(name);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    /**
     * 账户操作 Invoker
     */
    public interface AccountInvoker {

        /**
         * 登出账号前执行
         */
        void preLogout();

    }

}
