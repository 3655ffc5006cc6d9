/*
 * Receives the page URL and its elapsed load time.
 */
package com.cyvonex.libs.hyper.webview;

/**
 * Told how long a page took from start to finish.
 */
public interface SpeedMonitor {
    void onEnd(String url, long time);
}
