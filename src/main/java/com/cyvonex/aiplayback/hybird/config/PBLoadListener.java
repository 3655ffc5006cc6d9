/*
 * Callbacks forwarded from the web view client; webError receives the error description as plain
 * text.
 */
package com.cyvonex.aiplayback.hybird.config;

import android.graphics.Bitmap;

/**
 * Page load events of a {@link com.cyvonex.aiplayback.hybird.view.PBWebView}.
 */
public interface PBLoadListener {
    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished();

    void webError(String error);
}
