/*
 * A WebView whose loadUrl calls pass through HyBoosterUtils.normalizeUrl, so mapped online
 * addresses are replaced before loading. It also turns on JavaScript and file access when inflated
 * from XML. Subclasses can override disableHyBooster to bypass the rewriting, and
 * HyBoosterWebViewClient checks the same hook.
 */
package cn.com.cyvonex.libs.hybooster.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;
import cn.com.cyvonex.libs.hybooster.mapping.UrlUtils;

import java.util.Map;

public class HyBoosterWebView extends WebView {
    public HyBoosterWebView(Context context) {
        super(context);
    }


    public HyBoosterWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public HyBoosterWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onFinishInflate() {
        super.onFinishInflate();
        WebSettings settings = this.getSettings();
        if(settings != null) {
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            if(Build.VERSION.SDK_INT >= 16) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            settings.setJavaScriptEnabled(true);
        }

    }

    @Override
    public void loadUrl(String url) {
        // A null URL becomes "" so the startsWith check cannot throw.
        String localUrl = url;
        if(url == null) {
            localUrl = "";
        }
        
        if (localUrl.startsWith("file://") || disableHyBooster()) {
            super.loadUrl(localUrl);
        } else {
            String normalizeUrl = HyBoosterUtils.normalizeUrl(localUrl);
            // An empty normalized result means no mapping exists, and the URL is loaded unchanged.
            if (!TextUtils.isEmpty(normalizeUrl)) {
                super.loadUrl(normalizeUrl);
            } else {
                super.loadUrl(localUrl);
            }
        }

    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Same flow as the one-argument loadUrl, with the extra headers passed through on every
        // branch.
        String localUrl = url;
        if(url == null) {
            localUrl = "";
        }
        
        if(localUrl.startsWith("file://") || disableHyBooster()) {
            super.loadUrl(localUrl, additionalHttpHeaders);
        } else {
            String normalizeUrl = HyBoosterUtils.normalizeUrl(localUrl);
            if (!TextUtils.isEmpty(normalizeUrl)) {
                super.loadUrl(normalizeUrl, additionalHttpHeaders);
            } else {
                super.loadUrl(localUrl, additionalHttpHeaders);
            }
        }

    }
    /**
     * True only when resolveLocalPath gives a non-empty path, the view is non-null, and
     * isLocalFileUrl accepts that path.
     */
    @TargetApi(21)
    public boolean resourceInterceptAdjust(WebView view, String url) {
        String path = UrlUtils.resolveLocalPath(url);
        return !TextUtils.isEmpty(path) && view != null ? UrlUtils.isLocalFileUrl(path):false;
    }

    /**
     * Always false here; a subclass returns true to turn off URL rewriting, request interception
     * and hit tracking.
     */
    public boolean disableHyBooster() {
        return false;
    }
}
