/*
 * Static registry and configuration hub for the hybrid web layer. It records the app name and
 * version, registers bridge modules and message receivers, and holds the guard, URL interceptor,
 * method match strategy, navigation and back callbacks, host lists and user agent. init fills
 * appName and appVersion, optionally starts debug tracing, and then registers the four built-in
 * modules through registerModule. registerModule reads each class's Module annotation and lets the
 * match strategy check overloads before storing the class. All of this state is static, so every
 * caller in the process shares it.
 */
package com.cyvonex.libs.hyper;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.cyvonex.libs.hyper.module.Exporter;
import com.cyvonex.libs.hyper.module.History;
import com.cyvonex.libs.hyper.module.Loading;
import com.cyvonex.libs.hyper.module.Notice;
import com.cyvonex.libs.hyper.webview.Guard;
import com.cyvonex.libs.hyper.webview.HyperUtils;
import com.cyvonex.libs.hyper.webview.IMessageReceiver;
import com.cyvonex.libs.hyper.webview.JsMethodMatchStrategy;
import com.cyvonex.libs.hyper.webview.MethodMatchStrategy;
import com.cyvonex.libs.hyper.webview.SpeedMonitor;
import com.cyvonex.libs.hyper.webview.UrlInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class HyperEngine {
    public static final String TAG = "hyper";
    public static final String HYBRID_VERSION = "1.0";
    public static final String HYBRID_NAME = "vkhybrid";
    public static String appName;
    public static String appVersion;
    private static ArrayList<String> whiteList = new ArrayList<>();
    private static ArrayList<String> blackList = new ArrayList<>();
    private static String userAgent;

    private static boolean started = false;

    /**
     * Must run before the default user agent is used, because that string embeds appName and
     * appVersion.
     */
    public static void init(Application application, boolean isDebug) {
        appName = HyperUtils.getAppName(application);
        appVersion = HyperUtils.getVersionName(application);

        if (isDebug) {
            DebugUtil.initDebug(application);
        }

        registerModules();

        // warm up the JSON unescaper off the main thread
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.e("hybrid", "init : StringEscapeUtils");
                JsonCodec.UNESCAPE_JSON.translate("");
            }
        });
    }

    /**
     * Keyed by simple class name, so two receivers with the same simple name in different packages
     * replace each other.
     */
    public static void registerMessageReceiver(Class<? extends IMessageReceiver> clazz) {
        messageReceivers.put(clazz.getSimpleName(), clazz);
    }

    public static Map<String, Class<? extends IMessageReceiver>> getMessageReceivers() {
        return messageReceivers;
    }

    private static void registerModules() {
        registerModule(Exporter.class);
        registerModule(History.class);
        registerModule(Loading.class);
        registerModule(Notice.class);
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static void setNavigationCallback(NavigationCallback navigationCallback) {
        HyperEngine.navigationCallback = navigationCallback;
    }

    public static NavigationCallback getNavigationCallback() {
        return navigationCallback;
    }

    public static void setSpeedMonitor(SpeedMonitor speedMonitor) {
        HyperEngine.speedMonitor = speedMonitor;
    }

    public static SpeedMonitor getSpeedMonitor() {
        return speedMonitor;
    }

    /**
     * A value passed to setUserAgent takes priority. Otherwise, with appName Demo, appVersion 2.1
     * and Android 13, the result is " vkhybrid/1.0 Demo/2.1 android/13", which starts with a
     * space.
     */
    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        return " " + HYBRID_NAME + "/" + HYBRID_VERSION + " " + appName + "/" + appVersion + " " + "android" + "/" + Build.VERSION.RELEASE;
    }

    public static void setAppName(String appName) {
        HyperEngine.appName = appName;
    }

    /**
     * Empty default, so getNavigationCallback returns a no-op callback until another one is set.
     */
    private static NavigationCallback navigationCallback = new NavigationCallback() {
        @Override
        public void onFound(Postcard postcard) {

        }

        @Override
        public void onLost(Postcard postcard) {

        }

        @Override
        public void onArrival(Postcard postcard) {

        }

        @Override
        public void onInterrupt(Postcard postcard) {

        }
    };
    private static SpeedMonitor speedMonitor;
    /**
     * Maps each module's annotation name to its class, and only modules marked forWebView are
     * stored.
     */
    @Keep
    private static Map<String, Class<? extends HyperModule>> modules = new HashMap<>();
    private static Map<String, Class<? extends IMessageReceiver>> messageReceivers = new HashMap<>();

    public static Map<String, Class<? extends HyperModule>> getModules() {
        return modules;
    }

    private static Guard guard;
    private static UrlInterceptor urlInterceptor;
    /**
     * Default strategy, which is also the one that checks overloads for the modules registered
     * during init.
     */
    private static MethodMatchStrategy methodMatchStrategy = new JsMethodMatchStrategy();

    /**
     * Rejects null, so once a guard is set it can be replaced but not cleared.
     */
    public static void setGuard(Guard g) {
        if (g == null) {
            throw new IllegalArgumentException("Guard can`t be null");
        }

        guard = g;
    }

    public static Guard getGuard() {
        return guard;
    }

    public static void setUrlInterceptor(UrlInterceptor inter) {
        if (inter == null) {
            throw new IllegalArgumentException("Interceptor can`t be null");
        }

        urlInterceptor = inter;
    }

    public static UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    /**
     * Throws IllegalArgumentException for a class without the Module annotation, so every built-in
     * module registered in init must carry it.
     */
    public static void registerModule(Class<? extends HyperModule> cls) {
        Module moduleAnno = cls.getAnnotation(Module.class);
        if (moduleAnno == null) {
            throw new IllegalArgumentException(cls +" should annotated Module()");
        } else {
            addModule(moduleAnno.name(), cls, moduleAnno.forWebView());
        }
    }

    /**
     * Modules that are not for web views are ignored without any error. The overload check runs
     * before the put, so if it throws the module is not stored. A repeated name replaces the
     * earlier class.
     */
    public static void addModule(String name, Class<? extends HyperModule> cls, boolean forWebView) {
        if(forWebView) {
            methodMatchStrategy.detectOverload(cls);
            modules.put(name, cls);
        }
    }

    /**
     * Only affects modules added afterwards, because classes already in the map were checked by
     * the strategy in place at that time.
     */
    public static void setMethodMatchStrategy(MethodMatchStrategy strategy) {
        methodMatchStrategy = strategy;
    }

    public static MethodMatchStrategy getMethodMatchStrategy() {
        return methodMatchStrategy;
    }

    private static GoBackCallBack goBackCallBack;

    public static void setGoBackCallBack(GoBackCallBack callBack) {
        goBackCallBack = callBack;
    }

    public static GoBackCallBack getGoBackCallBack() {
        return goBackCallBack;
    }

    /**
     * Keeps the caller's list object, so later edits to that list change which hosts count.
     * Passing null disables resource interception.
     */
    public static void setWhiteList(ArrayList<String> whiteList) {
        HyperEngine.whiteList = whiteList;
    }

    public static ArrayList<String> getWhiteList() {
        return HyperEngine.whiteList;
    }

    /**
     * Resource requests are fetched here (and logged) only when a white list of hosts is set.
     */
    public static boolean isResourceInterceptEnabled() {
        return whiteList != null && !whiteList.isEmpty();
    }

    public static ArrayList<String> getBlackList() {
        return blackList;
    }

    public static void setBlackList(ArrayList<String> blackList) {
        HyperEngine.blackList = blackList;
    }

    /**
     * Only setStarted changes this flag, and init leaves it false.
     */
    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean started) {
        HyperEngine.started = started;
    }
}
