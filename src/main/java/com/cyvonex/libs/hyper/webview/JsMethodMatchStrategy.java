/*
 * Reflection-based method lookup for bridge modules. detectOverload rejects a module class that
 * exposes two JSMethod-annotated methods with one name, query finds the annotated method by name,
 * and inflateParams builds its argument array from string data and a callback.
 */
package com.cyvonex.libs.hyper.webview;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 1. @return method with @JS annotation
 * 2. @return method matching method names
 * 3. Corresponding to any parameter type
 *    1. 1. null inject
 *       2. no error
 * 4. All injected methods cannot be overloaded
 * 5. Data passed from JS / Html5 is String
 */

public class JsMethodMatchStrategy implements MethodMatchStrategy {

    /**
     * Scans only declared methods, so inherited methods are not checked. Methods without the
     * annotation may share names freely.
     */
    @Override public void detectOverload(Class<? extends HyperModule> clz) throws RuntimeException {
        Method[] methods = clz.getDeclaredMethods();
        Set<String> names = new HashSet<>();
        for (Method method : methods) {
            JSMethod jsMethod = method.getAnnotation(JSMethod.class);
            if (jsMethod != null) {
                if (names.contains(method.getName())) {
                    throw new RuntimeException("暴露给 JS 调用的方法不允许重载");
                }
                names.add(method.getName());
            }
        }

    }

    /**
     * Returns the first declared method that has this name and the JSMethod annotation, or null.
     * Same-name methods without the annotation only log a warning.
     */
    @Override public Method query(HyperModule module, String name, Set<String> methodWatcher) {
        Class<? extends HyperModule> c = module.getClass();
        Method[] methods = c.getDeclaredMethods();

        for (Method method : methods) {
            if (name.equals(method.getName())) {
                JSMethod jsMethod = method.getAnnotation(JSMethod.class);
                if (jsMethod != null) {
                    return method;
                } else {
                    Log.w("hyper", name + " can`t be invoked which without @JSMethod()");
                }
            }
        }

        return null;
    }

    @Override public Object[] inflateParams(Method method, Map<String, String> data, JSCallback callback) {
        Annotation[][] as = method.getParameterAnnotations();
        Type[] types = method.getGenericParameterTypes();

        Object[] inflated = new Object[as.length];

        for (int i = 0; i < inflated.length; i++) {
            Annotation[] annotations = as[i];
            Type type = types[i];
            if (type.equals(JSCallback.class)) {
                inflated[i] = callback;
            }
            for (Annotation a : annotations) {
                if (a instanceof Param) {
                    inflated[i] = HyperUtils.convertParam(resolveParamValue(a, data), type);
                }
            }
        }
        return inflated;
    }

    /**
     * A key missing from data is passed on like an empty entry, never as null.
     */
    private String resolveParamValue(Annotation p, Map<String, String> data) {
        String name = ((Param) p).value();
        if (data.containsKey(name)) {
            return data.get(name);
        }
        return "";
    }

}
