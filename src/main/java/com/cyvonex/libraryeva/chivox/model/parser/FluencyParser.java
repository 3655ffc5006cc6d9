/*
 * Lets fluency arrive either as a bare number or as an object. A primitive is stored as the
 * overall score of a fresh Result.Fluency, and anything else is deserialized by the context. Any
 * failure is rethrown as JsonParseException.
 */
package com.cyvonex.libraryeva.chivox.model.parser;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.cyvonex.libraryeva.chivox.model.Result;

import java.lang.reflect.Type;

/**
 * @desc fluency 兼容处理
 */
@Keep
public class FluencyParser implements JsonDeserializer<Result.Fluency> {
    @Override
    public Result.Fluency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            Result.Fluency fluency = new Result.Fluency();
            if (json.isJsonPrimitive()) {
                // A value of 85, or the string "85", gives overall = 85; a string like "abc"
                // throws and is wrapped below.
                fluency.overall = json.getAsInt();
            } else {
                fluency = context.deserialize(json, Result.Fluency.class);
            }
            return fluency;
        } catch (Exception e) {
            // Wrapping keeps Gson's rule that bad input is signalled through JsonParseException.
            throw new JsonParseException(e);
        }
    }
}
