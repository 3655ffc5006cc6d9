/*
 * Read by reflection at runtime from a service method's annotations to pick the envelope its
 * response is parsed into.
 */
package me.lanvitia.lib.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.lanvitia.lib.network.DefaultResponseWrapper;
import me.lanvitia.lib.network.ResponseWrapper;

/**
 * Marks a service method whose response comes inside an envelope; the envelope class is value().
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NonRESTful {
  /**
   * Leaving value out selects DefaultResponseWrapper, where code 0 means success.
   */
  Class<? extends ResponseWrapper> value() default DefaultResponseWrapper.class;
}
