/*
 * Uses reflection to read every instance field of the object, its own class first and then each
 * superclass up to Object. The values are returned in a new HashMap keyed by field name. A null
 * object gives an empty map, and a field that cannot be read is logged and skipped.
 */
package com.cyvonex.appengine.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a parameter object into request parameters: each non-static field, by name, with its
 * value as a string; null values are left out.
 */
public class MapUtils {

    public static Map<String, String> getMapParams(Object params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        // Walking upward with the containsKey check means the first non-null value wins. If B
        // extends A and both declare id, B's id is used; when B's id is null, A's non-null id
        // fills the key.
        for (Class<?> c = params.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and compiler-made ones, such as an inner class's outer reference,
                // are skipped so they never become parameters.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(params);
                    // Values become text through String.valueOf, so an int 3 is sent as "3".
                    if (value != null && !map.containsKey(field.getName())) {
                        map.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
