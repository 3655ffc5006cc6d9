/*
 * Lets rhythm arrive either as a bare number or as an object. A primitive becomes the overall
 * score of a fresh Result.Rhythm, and anything else is deserialized by the context. Any failure is
 * rethrown as JsonParseException.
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
 * @desc rhythm 兼容处理
 */
@Keep
public class RhythmParser implements JsonDeserializer<Result.Rhythm> {
    @Override
    public Result.Rhythm deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            Result.Rhythm rhythm = new Result.Rhythm();
            if (json.isJsonPrimitive()){
                // A value such as 70 gives overall = 70, and a non-numeric string throws and is
                // wrapped below.
                rhythm.overall = json.getAsInt();
            } else {
                rhythm = context.deserialize(json, Result.Rhythm.class);
            }
            return rhythm;
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }
}
