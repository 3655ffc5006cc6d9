/*
 * Kept at run time and allowed on types only, so the startup registry can read a proxy's settings
 * by reflection; after, before and process default to empty arrays.
 */
package cn.com.cyvonex.medusa.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an application lifecycle proxy for the startup registry: its name, the starters it must
 * run after and before, and the processes it runs in (empty: the main process).
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Start {
    String name();

    String[] after() default {};

    String[] before() default {};

    String[] process() default {};
}
