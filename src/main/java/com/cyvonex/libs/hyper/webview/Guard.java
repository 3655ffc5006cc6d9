/*
 * BaseApplication installs a guard that returns true for every URL.
 */
package com.cyvonex.libs.hyper.webview;

/**
 * Decides whether the page at a URL may call native modules.
 */
public interface Guard {
    boolean inspect(String url);
}
