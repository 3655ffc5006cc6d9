/*
 * Reads recscore_matched as a String whatever its JSON shape. A primitive is returned as its text,
 * and arrays, objects or JSON null become an empty string.
 */
package com.cyvonex.libraryeva.chivox.model.parser;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * @desc recscore_matched 兼容处理
 */
@Keep
public class RecscoreMatchedParser implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.isJsonPrimitive()) {
                // Numbers and booleans come back as text, e.g. 1 becomes "1".
                return json.getAsString();
            } else {
                // A non-primitive value yields "" instead of failing the whole parse.
                return "";
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }
}
