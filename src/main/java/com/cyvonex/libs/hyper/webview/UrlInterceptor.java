/*
 * A hook that may rewrite or veto a URL through HyperCallback.
 */
package com.cyvonex.libs.hyper.webview;

public interface UrlInterceptor {
    HyperCallback process(HyperCallback callback);
}
