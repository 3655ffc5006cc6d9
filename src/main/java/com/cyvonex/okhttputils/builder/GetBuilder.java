/*
 * Builder for a GET request, which has no body, only the url and headers from RequestBuilder.
 */
package com.cyvonex.okhttputils.builder;

import okhttp3.Request;

public class GetBuilder extends RequestBuilder<GetBuilder> {

    @Override
    protected void appendBody(Request.Builder builder) {
        builder.get();
    }
}
