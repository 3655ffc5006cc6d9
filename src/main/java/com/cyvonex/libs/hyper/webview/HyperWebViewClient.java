/*
 * A WebView client that turns vkappbridge URLs into native calls and can fetch selected page
 * resources itself over HttpURLConnection. Navigation passes through the URL interceptor first.
 * Bridge URLs are then either handled as built-in commands that update the owning HyperWebView, or
 * parsed into a HyperUrlRequest and dispatched; other URLs go to the base client. For resources,
 * shouldInterceptRequest asks the base view and then HyperWebView's whitelist check, and
 * sendRequest opens the connection, follows redirects, reports an APM log and wraps the stream.
 * The bridge and interception paths cast the view to HyperWebView, so this client must be attached
 * to one.
 */
package com.cyvonex.libs.hyper.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.com.cyvonex.libs.hybooster.MimeTypeLookup;
import cn.com.cyvonex.libs.hybooster.webview.HyBoosterWebView;
import cn.com.cyvonex.libs.hybooster.webview.HyBoosterWebViewClient;

import com.cyvonex.apm.ApmEngine;
import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.libs.hyper.DebugUtil;
import com.cyvonex.libs.hyper.HyperEngine;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperWebViewClient extends HyBoosterWebViewClient {
    private static final String TAG = "LibraryHybrid";
    private static final String SCHEME_APP_BRIDGE = "vkappbridge";
    private static final String BRIDGE_READY = "vkappbridge://__bridge_ready__";
    private static final String BRIDGE_CALLBACK = "vkappbridge://__bridge_callback__";
    private static final String JS_REGISTER_EVENT = "vkappbridge://__bridge_regist_event__";
    private static final String BRIDGE_MESSAGE = "vkappbridge://__bridge_message__";
    /**
     * The start time and URL of the latest page start, shared by onPageStarted and onPageFinished.
     * One client instance therefore times one page load at a time.
     */
    private long mStart = 0;
    private String mPageStartUrl;
    /**
     * A disabled interceptor result cancels navigation by returning true. Bridge URLs are consumed
     * even when the guard refuses them, so they never reach the network. The guard judges the
     * current page URL, not the command URL.
     */
    @Override @CallSuper public boolean shouldOverrideUrlLoading(WebView view, String url) {
        long start = SystemClock.elapsedRealtime();
        UrlInterceptor interceptor = getUrlInterceptor(view);
        if (interceptor != null) {
            HyperCallback result = interceptor.process(HyperCallback.create(url));
            if (result.getEnabled()) {
                url = result.getName();
            } else {
                return true;
            }
        }

        if (isCommand(url)) {
            if (isInvokingAllowed(view.getUrl())) {
                DebugUtil.trackUrl(url, view.getUrl());
                invoke(view, url);
                DebugUtil.trackEnd(url, SystemClock.elapsedRealtime() - start);
            }
            return true;
        }

        boolean result = super.shouldOverrideUrlLoading(view, url);
        DebugUtil.trackUrlLoadEnd(url, (SystemClock.elapsedRealtime() - start));
        return result;
    }

    /**
     * Built-in bridge URLs are handled in this class. Any other bridge URL is parsed into a module
     * request and dispatched on the view.
     */
    private void invoke(WebView view, String url) {
        if (isBridgeBuildInCommand(url)) {
            invokeBridgeBuildInCommand(view, url);
        } else {
            HyperUrlRequest.parse(url).dispatch((HyperWebView) view);
        }
    }


    /**
     * Matches each command by prefix, so a URL may carry extra query or fragment parts. For
     * example, a callback URL whose fragment is an id stored by invokeJsMethod runs that
     * NativeCallback with the URL converted to JSON by HyperUtils.uriToJson. Unknown ids and null
     * callbacks are ignored.
     */
    private void invokeBridgeBuildInCommand(WebView view, String url) {
        Uri uri = Uri.parse(url);
        HyperWebView hyperWebView = (HyperWebView) view;
        if (url.startsWith(BRIDGE_READY)) {
            hyperWebView.isJsBridgeLoaded = true;
            DebugUtil.trackParse(url, "", "vkappbridge://__bridge_ready__", "");
        } else if (url.startsWith(BRIDGE_CALLBACK)) {
            String callbackId = uri.getFragment();
            if (hyperWebView.callbacks.containsKey(callbackId)) {

                NativeCallback callback = hyperWebView.callbacks.get(callbackId);
                if (callback != null) {
                    final JSONObject responseData = HyperUtils.uriToJson(uri);
                    callback.onInvoking(responseData);
                }
            }
            DebugUtil.trackParse(url, "", "vkappbridge://__bridge_callback__", callbackId);
        } else if (url.startsWith(JS_REGISTER_EVENT)) {
            // A missing or empty event parameter registers nothing.
            String methodName = uri.getQueryParameter("event");
            if (!TextUtils.isEmpty(methodName)) {
                hyperWebView.jsMethods.add(methodName);
            }
            DebugUtil.trackParse(url, "", "vkappbridge://__bridge_regist_event__", "");
        } else if (url.startsWith(BRIDGE_MESSAGE)) {
            if (view != null) {
                // The message URL carries no payload of its own; it only tells native code to pull
                // the queue.
                hyperWebView.invokeFetchMessage();
            }
            DebugUtil.trackParse(url, "", "vkappbridge://__bridge_message__", "");
        }
    }

    private boolean isBridgeBuildInCommand(String url) {
        return url.startsWith(BRIDGE_READY)
                || url.startsWith(BRIDGE_CALLBACK)
                || url.startsWith(JS_REGISTER_EVENT)
                || url.startsWith(BRIDGE_MESSAGE);
    }

    /**
     * Uses the same precedence as HyperWebView.getAvailableInterceptor: the view's own interceptor
     * first, then the engine-wide one.
     */
    private UrlInterceptor getUrlInterceptor(WebView view) {
        HyperWebView hyperWebView = (HyperWebView) view;
        if (hyperWebView.getUrlInterceptor() != null) {
            return hyperWebView.getUrlInterceptor();
        }
        return HyperEngine.getUrlInterceptor();
    }

    /**
     * Throws IllegalStateException when HyperEngine has no guard, so a guard must be installed
     * before any page sends a bridge URL.
     */
    private boolean isInvokingAllowed(String url) {
        if (HyperEngine.getGuard() == null) {
            throw new IllegalStateException("Should set Guard to HyperEngine for security！");
        }
        return HyperEngine.getGuard().inspect(url);
    }

    /**
     * Compares only the parsed scheme with the bridge scheme, using exact, case-sensitive
     * equality.
     */
    private boolean isCommand(String url) {
        Uri uri = Uri.parse(url);
        return TextUtils.equals(SCHEME_APP_BRIDGE, uri.getScheme());
    }

    /**
     * Entry point for command URLs taken from the fetched message queue. It applies the scheme and
     * guard checks but no interceptor and no debug tracking.
     */
    void invokeCommand(WebView view, String url) {
        if (isCommand(url) && isInvokingAllowed(view.getUrl())) {
            invoke(view, url);
        }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mStart = System.currentTimeMillis();
        mPageStartUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override public void onPageFinished(WebView view, String url) {

        // Load time is reported only when the finished URL equals the last started URL, so a
        // finish for a different URL sends nothing.
        if (HyperEngine.getSpeedMonitor() != null && url.equals(mPageStartUrl)) {
            HyperEngine.getSpeedMonitor().onEnd(url, System.currentTimeMillis() - mStart);
        }
        super.onPageFinished(view, url);
    }

    @Nullable @RequiresApi(Build.VERSION_CODES.LOLLIPOP) @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        boolean result = ((HyBoosterWebView) view).resourceInterceptAdjust(view, url);

        if (!TextUtils.isEmpty(url)) {
            if (result) {
                return super.shouldInterceptRequest(view, request);
            } else {
                boolean isAdjust = ((HyperWebView) view).resourceInterceptAdjust(view, request);
                if (isAdjust) {
                    return handlerInterceptForRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse handlerInterceptForRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        try {
            response = sendRequest(view, request);
        } catch (Exception e) {
            response = super.shouldInterceptRequest(view, request);
        }
        return response;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse sendRequest(WebView view, WebResourceRequest request) {
        if (!"get".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        WebResourceResponse response;
        try {
            String url = request.getUrl().toString();
            long reqStartTime = System.currentTimeMillis();
            HttpURLConnection realConnection = getRealConnection(request, url);
            String mimeType = realConnection.getContentType();
            String result = getContentType(mimeType, url);
            long reqEndTime = System.currentTimeMillis();
            String encoding = "utf-8";
            int responseCode = realConnection.getResponseCode();
            if (responseCode > 200 && responseCode < 300 || responseCode == 304 || responseCode == 305) {
                return null;
            }
            String method = realConnection.getRequestMethod();
            String responseMessage = realConnection.getResponseMessage();
            String durationTime = "" + (reqEndTime - reqStartTime);
            String httpStatusLog = HyperUtils.buildHttpStatus(view.getContext().getApplicationContext(), url, responseCode, method, responseMessage, durationTime);
            reportLog(view.getContext().getApplicationContext(), httpStatusLog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                response = new WebResourceResponse(result, encoding, 200, "OK", getHttpResponseHeader(realConnection), realConnection.getInputStream());
            } else {
                response = new WebResourceResponse(result, encoding, realConnection.getInputStream());
            }
        } catch (Exception e) {
            return null;
        }
        return response;
    }

    /**
     * An empty Content-Type is replaced by a guess from the URL's file extension. A non-empty
     * header is returned unchanged, including any parameters.
     */
    private String getContentType(String mimeType, String url) {
        if (TextUtils.isEmpty(mimeType)) {
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeTypeByExtension = MimeTypeLookup.getMimeType(extensionFromUrl);
            if (TextUtils.isEmpty(mimeTypeByExtension)) {
                mimeTypeByExtension = "";
            }
            mimeType = mimeTypeByExtension;
        }
        return mimeType;
    }

    @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    /**
     * The log is attached as JSON only if it parses; otherwise the event is still reported, with
     * null extra.
     */
    public void reportLog(Context context, String httpStatusLog) {
        JSONObject extra = null;
        if (!TextUtils.isEmpty(httpStatusLog)) {
            try {
                extra = new JSONObject(httpStatusLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ApmEngine.getInstance().report(EventType.resource, "staticResourceLog", extra);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void buildConnection(HttpURLConnection conn, WebResourceRequest request) {
        try {
            conn.setRequestMethod(request.getMethod());

            Map<String, String> requestHeaders = request.getRequestHeaders();
            if (requestHeaders != null && requestHeaders.size() > 0) {
                Set<Map.Entry<String, String>> entrySet = requestHeaders.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                Map.Entry<String, String> next;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    conn.setRequestProperty(key, value);
                }
            }

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(40000);
        } catch (ProtocolException ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private HttpURLConnection getRealConnection(WebResourceRequest request, String urlString) {
        HttpURLConnection httpURLConnection = null;
        URL url;
        try {
            url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            buildConnection(httpURLConnection, request);
            int statusCode = httpURLConnection.getResponseCode();
            switch (statusCode) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    String location = httpURLConnection.getHeaderField("Location");
                    httpURLConnection = getRealConnection(request, location);
            }
        } catch (IOException ex) {
            return httpURLConnection;
        }
        return httpURLConnection;
    }

    /**
     * Walks the header fields by index until getHeaderField returns null. Index 0 is the status
     * line, whose key is null in HttpURLConnection, so the map can hold a null key. When a header
     * name repeats, only its last value is kept.
     */
    private Map<String, String> getHttpResponseHeader(HttpURLConnection connection) {
        Map<String, String> resultMap = new LinkedHashMap<>();
        for (int i = 0;; i++) {
            String mineString = connection.getHeaderField(i);
            if (mineString == null) {
                break;
            }
            resultMap.put(connection.getHeaderFieldKey(i), mineString);
        }
        return resultMap;
    }
}
