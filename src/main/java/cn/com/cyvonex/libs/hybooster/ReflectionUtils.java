/*
 * Two reflective calls, both forcing access and passing any failure up to the caller.
 */
package cn.com.cyvonex.libs.hybooster;

import java.lang.reflect.Method;

/**
 * Calls of hidden framework methods by name.
 */
final class ReflectionUtils {
    private ReflectionUtils() {
    }

    static Object invokeStaticMethod(Class<?> clazz, String methodName) throws Exception {
        // Only a no-argument method declared on this exact class is found; inherited methods are
        // not.
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);
    }

    static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getMethod finds only public methods, inherited ones included, looked up on the target's
        // runtime class.
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
