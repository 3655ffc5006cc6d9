/*
 * Replaces the static mContext field of ARouter's _ARouter class with the given Application by
 * reflection and returns that app. The null target works because the field is static. A missing
 * class or field fails the test with an AssertionError.
 */
package com.cyvonex.nezha.testing;

import android.app.Application;

import java.lang.reflect.Field;

/**
 * ARouter keeps the Application of its first init for the whole process; Robolectric makes a new
 * one per test, so a test that navigates by route points ARouter at its own.
 */
public final class Routes {

    private Routes() {
    }

    public static Application use(Application app) {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return app;
    }
}
