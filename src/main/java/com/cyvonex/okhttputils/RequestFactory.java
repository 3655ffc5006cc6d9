/*
 * Static entry points that each return a new, empty request builder for a GET, a string-body POST
 * or a form POST; the caller then sets the url, headers and body.
 */
package com.cyvonex.okhttputils;

import com.cyvonex.okhttputils.builder.GetBuilder;
import com.cyvonex.okhttputils.builder.PostFormBuilder;
import com.cyvonex.okhttputils.builder.PostStringBuilder;

/**
 * Entry point for the request builders a requester hands back from getRequestBuilder.
 */
public class RequestFactory {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * A form POST whose fields are given with addParam.
     */
    public static PostFormBuilder newRequest() {
        return new PostFormBuilder();
    }
}
