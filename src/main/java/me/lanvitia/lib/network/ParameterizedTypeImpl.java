/*
 * Describes a generic type such as List<String> at run time from a raw class and its type
 * arguments. It has no owner type and prints itself in Java generic notation, using Gson's
 * type-to-text helper for each part.
 */
package me.lanvitia.lib.network;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A parameterized type built from a raw class and its type arguments.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private Type[] typeArguments;
    private Class rawType;

    public ParameterizedTypeImpl(Type[] typeArguments, Class rawType) {
        // The array is stored without copying, and getActualTypeArguments returns that same array.
        this.typeArguments = typeArguments;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getOwnerType() {
        // Always null, so even a nested raw class is described without its enclosing type.
        return null;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public String toString() {
        Type[] typeArguments = getActualTypeArguments();
        Type rawType = getRawType();
        if (typeArguments.length == 0) {
            return $Gson$Types.typeToString(rawType);
        }

        // Starts with room for about 30 characters per name, and the builder grows if more is
        // needed. Example: raw type java.util.Map with arguments String and Integer renders as
        // "java.util.Map<java.lang.String, java.lang.Integer>".
        StringBuilder stringBuilder = new StringBuilder((typeArguments.length + 1) * 30);
        stringBuilder.append($Gson$Types.typeToString(rawType));
        stringBuilder.append("<").append($Gson$Types.typeToString(typeArguments[0]));
        for (int i = 1; i < typeArguments.length; i++) {
            stringBuilder.append(", ").append($Gson$Types.typeToString(typeArguments[i]));
        }
        return stringBuilder.append(">").toString();
    }
}
