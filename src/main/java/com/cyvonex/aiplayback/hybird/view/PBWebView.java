/*
 * A web view whose setting call turns on DOM storage and lets media play without a tap. It also
 * routes page start, finish and error events to a PBLoadListener after the base client handles
 * them.
 */
package com.cyvonex.aiplayback.hybird.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.cyvonex.aiplayback.hybird.config.PBLoadListener;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.libs.hyper.webview.HyperWebViewClient;

/**
 * Web view of the playback page; reports page loads to a {@link PBLoadListener}.
 */
public class PBWebView extends HyperWebView {

    public PBWebView(Context context) {
        super(context);
    }

    public PBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setting(Activity activity, final PBLoadListener listener) {
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // This replaces any client set before. Each override calls super first so the base
        // client's handling is kept, and listener must not be null because it is called every
        // time.
        setWebViewClient(new HyperWebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                listener.onPageStarted(url, favicon);
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished();
            }

            // This overload also fires for failed subresources, so webError can arrive for a page
            // that still finishes; a null description becomes the text "null".
            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                listener.webError(String.valueOf(error.getDescription()));
            }
        });
    }
}
