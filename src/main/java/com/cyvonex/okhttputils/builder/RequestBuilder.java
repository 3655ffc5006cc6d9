/*
 * Base of the request builders. url and addHeader fill shared fields, and build turns them into an
 * OkHttp Request, calling the subclass's appendBody last to set the method and body.
 */
package com.cyvonex.okhttputils.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Collects the url and headers of one request; subclasses add the body.
 *
 * @param <T> the builder's own type, so setters chain
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // The cast holds because each subclass passes itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        headers.put(name, value);
        return (T) this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The OkHttp request for the given url (the requester's url with identity parameters added).
     */
    public Request build(String requestUrl) {
        // The stored url is not used here; callers read it with getUrl, may add to it, and pass
        // the result in.
        Request.Builder builder = new Request.Builder().url(requestUrl);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Headers with a null value are skipped, and header() replaces any earlier value with
            // the same name.
            if (e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        appendBody(builder);
        return builder.build();
    }

    protected abstract void appendBody(Request.Builder builder);
}
