/*
 * Builder for a form-encoded POST whose fields are sent in the order they were first added.
 */
package com.cyvonex.okhttputils.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A form-encoded POST; a field whose value is null is sent empty.
 */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {

    /**
     * LinkedHashMap keeps insertion order; adding a key again replaces its value but keeps its
     * first position.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    protected void appendBody(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        builder.post(form.build());
    }
}
