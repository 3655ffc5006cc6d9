/*
 * Builder for a POST carrying one string body. mediaType and content chain, and both are read only
 * when the request is built.
 */
package com.cyvonex.okhttputils.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is one string of the given media type (JSON by default).
 */
public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {

    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    private String content = "";

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected void appendBody(Request.Builder builder) {
        // A null content is sent as an empty body of the set media type.
        builder.post(RequestBody.create(mediaType, content == null ? "" : content));
    }
}
