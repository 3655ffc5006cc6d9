/*
 * Gson deserializer for a details list that accepts any JSON shape. A JSON array goes back through
 * the context as List<Result.Details>. Any other non-null element yields an empty list instead of
 * an error.
 */
package com.cyvonex.libraryeva.chivox.model.parser;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.cyvonex.libraryeva.chivox.model.Result;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 兼容处理
 */
@Keep
public class DetailsParser implements JsonDeserializer<List<Result.Details>> {

    @Override
    public List<Result.Details> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A Java null element gives null, not an empty list.
        if (json == null) {
            return null;
        }
        ArrayList<Result.Details> details = new ArrayList<>();
        // Objects, numbers, strings and JSON null skip this branch and keep the empty list, e.g. a
        // value of 0 becomes [].
        if (json.isJsonArray()) {
            details = context.deserialize(json, new TypeToken<List<Result.Details>>() {
            }.getType());
        }
        return details;
    }
}
