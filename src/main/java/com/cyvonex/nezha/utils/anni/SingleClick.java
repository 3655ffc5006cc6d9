/*
 * Carries one long value, default 1000, readable through reflection at runtime and kept by @Keep
 * during shrinking.
 */
package com.cyvonex.nezha.utils.anni;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Keep
public @interface SingleClick {
    long value() default 1000;
}
