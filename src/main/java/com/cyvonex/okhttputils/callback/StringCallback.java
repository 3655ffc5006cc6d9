/*
 * Callback that passes the raw body text through unparsed.
 */
package com.cyvonex.okhttputils.callback;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(String body) {
        return body;
    }
}
