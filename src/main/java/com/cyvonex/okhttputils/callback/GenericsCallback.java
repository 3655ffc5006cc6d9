/*
 * Callback whose parseResponse maps the body onto clazz with the given serializer, so subclasses
 * only handle the outcomes.
 */
package com.cyvonex.okhttputils.callback;

/**
 * Parses the body as JSON into the given class.
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    private final JsonGenericsSerializer serializer;
    private final Class<T> clazz;

    public GenericsCallback(JsonGenericsSerializer serializer, Class<T> clazz) {
        this.serializer = serializer;
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(String body) {
        // Gson throws an unchecked exception on malformed JSON, and it propagates from here.
        return serializer.transform(body, clazz);
    }
}
