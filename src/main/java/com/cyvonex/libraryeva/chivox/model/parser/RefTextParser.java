/*
 * Accepts the reference text either as a plain string or as a full object. A primitive becomes the
 * text field of a new RefText, while anything else is deserialized by the context into RefText.
 * Errors are rethrown as JsonParseException.
 */
package com.cyvonex.libraryeva.chivox.model.parser;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.cyvonex.libraryeva.chivox.model.RefText;

import java.lang.reflect.Type;

@Keep
public class RefTextParser implements JsonDeserializer<RefText> {
    @Override
    public RefText deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            RefText refText = new RefText();
            if (json.isJsonPrimitive()) {
                // Other RefText fields keep the defaults of a newly built object in this case.
                refText.text = json.getAsString();
            } else {
                refText = context.deserialize(json, RefText.class);
            }
            return refText;
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }
}
