/*
 * Reflection helpers used to reach libcore's Os field and StructAddrinfo's flags. getField finds
 * only public fields. Both field helpers make the field accessible before returning it.
 */
package me.lanvitia.lib.network.dns;

import java.lang.reflect.Field;

public class ReflectHelper {
    public static Class getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Field getField(Class cls, String fieldName) throws NoSuchFieldException {
        Field field = cls.getField(fieldName);
        field.setAccessible(true);
        return field;
    }

    public static Field getAiFlagsField() throws Exception {
        Field f = Class.forName("android.system.StructAddrinfo").getDeclaredField("ai_flags");
        f.setAccessible(true);
        return f;
    }
}
