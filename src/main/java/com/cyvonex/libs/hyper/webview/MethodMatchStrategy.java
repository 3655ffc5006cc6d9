/*
 * Used by HyperUrlRequest: query returns null when no method matches, which ends the call, and
 * inflateParams turns the string parameters and the callback into the arguments for invoke.
 */
package com.cyvonex.libs.hyper.webview;

import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * How a page's call finds its module method and fills the method's arguments.
 */
public interface MethodMatchStrategy {
    void detectOverload(Class<? extends HyperModule> clz) throws RuntimeException;

    Method query(HyperModule module, String name, Set<String> methodWatcher);

    Object[] inflateParams(Method method, Map<String, String> data, JSCallback callback);
}
