/*
 * Keeps the process-wide network settings in static fields: the base domain, the common parameter
 * map and the interceptor classes that BaseHttpServer reads. initNetWork should run before any
 * common parameters are built, or a lazily created BaseCommonParams comes out all empty. The map
 * is filled either from an explicit BaseCommonParams or lazily from a new one the first time it is
 * read or extended while empty.
 */
package com.cyvonex.appengine.network.config;

import android.app.Application;

import com.facebook.stetho.Stetho;
import com.cyvonex.appengine.network.MapUtils;
import com.cyvonex.appengine.network.base.BaseCommonParams;
import com.cyvonex.appengine.utils.ApplicationHelper;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class NetConfig {
    private static String sDomain;
    private static Map<String, String> sCommonParams;
    private static List<Class<? extends Interceptor>> sInterceptors;

    static {
        // The domain stays empty until setDomain is called, and BaseHttpServer's overload without
        // a URL uses it as is.
        sDomain = "";
    }

    public static void initNetWork(Application application, boolean isDubug) {
        // Only the first application is stored, and a later call never replaces a context that
        // already exists.
        if(application != null && ApplicationHelper.getAppContext() == null){  //初始化ApplicationContext
            ApplicationHelper.setAppContext(application);
        }
        // Stetho is initialized only in debug mode, while BaseHttpServer adds its network
        // interceptor either way.
        if (application != null && isDubug) {
            Stetho.initializeWithDefaults(application);
        }
    }


    /**
     * 公共参数
     * @param commonParams 公共参数
     */
    public static void setCommonParams(BaseCommonParams commonParams){
         // A null argument leaves the current map as it was instead of clearing it.
         if(commonParams != null){
             sCommonParams = MapUtils.getMapParams(commonParams);
         }
    }

    /**
     * 追加的公共参数
     * @param params 追加的参数
     */
    public static  void addCommonParams(Map<String,String> params){
        // An empty map counts as unset and is rebuilt from device values before the new entries
        // are merged. Keys that are already present are overwritten.
        if(sCommonParams == null || sCommonParams.size() == 0){
            sCommonParams = MapUtils.getMapParams(new BaseCommonParams());
        }
        sCommonParams.putAll(params);
    }

    /**
     * 设置公共拦截器
     * @param interceptors 公共拦截器
     */
    public static void setCommonInterceptor(List<Class<? extends Interceptor>> interceptors) {
        // Clients that BaseHttpServer has already cached keep the interceptors they were built
        // with.
        sInterceptors = interceptors;
    }

    /**
     * 设置域名
     * @param domain 域名
     */
    public static void setDomain(String domain) {
        sDomain = domain;
    }
    /**
     * 获取公共参数
     */
    public static  Map<String,String> getCommonParams(){
        // The shared map itself is returned, so any change the caller makes shows up in later
        // reads.
        if(sCommonParams == null || sCommonParams.size() == 0){
            sCommonParams =  MapUtils.getMapParams(new BaseCommonParams());
        }
        return sCommonParams;
    }

    public static String getDomain() {
        return sDomain;
    }

    public static List<Class<? extends Interceptor>> getInterceptors() {
        return sInterceptors;
    }
}
