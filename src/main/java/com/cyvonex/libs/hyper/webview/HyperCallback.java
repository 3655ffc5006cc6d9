/*
 * An immutable pair of a URL and a go-ahead flag. create wraps an untouched URL with enabled true,
 * and the two-argument constructor can carry a rewritten URL, or false to stop it.
 */
package com.cyvonex.libs.hyper.webview;

/**
 * A URL on its way through a UrlInterceptor: the (possibly rewritten) URL and whether it may go on.
 */
public class HyperCallback {
    private final String name;
    private final boolean enabled;

    public HyperCallback(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public static HyperCallback create(String url) {
        return new HyperCallback(url, true);
    }

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
