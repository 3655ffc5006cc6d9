/*
 * Runtime retention lets the engine read the name and target flags by reflection; forWebView
 * defaults to true and forWeex to false, so an unflagged module counts as WebView-only.
 */
package com.cyvonex.libs.hyper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a HyperModule with the name pages call it by; only modules for the WebView are kept by
 * HyperEngine.registerModule.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Module {
    String name();

    boolean forWebView() default true;

    boolean forWeex() default false;
}
