/*
 * Parses a bridge URL once into a module, a method, a callback id and a parameter map. dispatch
 * then finds or creates that module's instance for the web view, asks the engine's
 * MethodMatchStrategy for the method and its converted arguments, and invokes it by reflection.
 * Instances are cached per web view in a static WeakHashMap, and every failure is logged, tracked
 * and dropped.
 */
package com.cyvonex.libs.hyper.webview;

import android.net.Uri;
import android.util.Log;

import com.cyvonex.libs.hyper.DebugUtil;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.HyperModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A page's call of a module method, {@code vkappbridge://module/method?name=value#callbackId}:
 * the module registered under that name answers through a WebViewJsCallback. Each web view keeps
 * its own module instances.
 */
public class HyperUrlRequest {
    private static final Map<HyperWebView, Map<String, HyperModule>> instances = new WeakHashMap<>();

    private final String url;
    private final String module;
    private final String method;
    private final String callbackId;
    private final Map<String, String> params = new HashMap<>();

    private HyperUrlRequest(String url) {
        this.url = url;
        Uri uri = Uri.parse(url);
        module = uri.getHost();
        String path = uri.getPath();
        // Every slash is removed, not only the leading one: the path /a/b gives method ab, and a
        // URL with no path gives an empty method.
        method = path == null ? "" : path.replace("/", "");
        // Passed to the WebViewJsCallback; null when the URL has no fragment.
        callbackId = uri.getFragment();
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name only the first value is kept, since getQueryParameter returns
            // the first.
            params.put(name, uri.getQueryParameter(name));
        }
    }

    public static HyperUrlRequest parse(String url) {
        return new HyperUrlRequest(url);
    }

    public void dispatch(HyperWebView view) {
        DebugUtil.trackParse(url, module + "/" + method, module, method);
        HyperModule instance = moduleFor(view);
        if (instance == null) {
            DebugUtil.trackErrorMessage(url, "no module " + module);
            Log.w(HyperEngine.TAG, "no module " + module);
            return;
        }
        MethodMatchStrategy strategy = HyperEngine.getMethodMatchStrategy();
        Method target = strategy.query(instance, method, view.jsMethods);
        if (target == null) {
            DebugUtil.trackErrorMessage(url, "no method " + module + "." + method);
            Log.w(HyperEngine.TAG, "no method " + module + "." + method);
            return;
        }
        // The callback is built here so that a method taking a JSCallback can answer under this
        // call's id.
        Object[] args = strategy.inflateParams(target, params, new WebViewJsCallback(view, callbackId));
        try {
            target.invoke(instance, args);
        } catch (Exception e) {
            DebugUtil.trackErrorMessage(url, String.valueOf(e));
            Log.e(HyperEngine.TAG, "call " + module + "." + method + " failed", e);
        }
    }

    private HyperModule moduleFor(HyperWebView view) {
        Class<? extends HyperModule> clazz = HyperEngine.getModules().get(module);
        if (clazz == null) {
            return null;
        }
        Map<String, HyperModule> modules = instances.get(view);
        if (modules == null) {
            modules = new HashMap<>();
            instances.put(view, modules);
        }
        HyperModule instance = modules.get(module);
        // A cached instance of another class, left from an earlier registration under the same
        // name, is replaced by a new one.
        if (instance == null || instance.getClass() != clazz) {
            try {
                // The module needs an accessible no-argument constructor; otherwise the error is
                // logged and the module is treated as unknown.
                instance = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(HyperEngine.TAG, "module " + module + " can't be made", e);
                return null;
            }
            instance.setWebView(view);
            modules.put(module, instance);
        }
        return instance;
    }
}
