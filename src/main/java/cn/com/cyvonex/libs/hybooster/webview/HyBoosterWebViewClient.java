/*
 * Serves WebView requests from offline packages and measures page loads. shouldOverrideUrlLoading
 * reloads navigations under their normalized URL. shouldInterceptRequest resolves each http(s)
 * request through UrlUtils, answers with a local file when one exists, and otherwise may fetch the
 * request itself over HttpURLConnection, counting hits and misses. onPageStarted and
 * onPageFinished pair up through mPageStartUrl, a scheme+host+path form of the page URL. On
 * finish, the client reports timings, from JavaScript performance.timing or the wall clock, and
 * the hit/miss counts to HyBooster's monitors.
 */
package cn.com.cyvonex.libs.hybooster.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.cyvonex.libs.hybooster.HyBooster;
import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;
import cn.com.cyvonex.libs.hybooster.MimeTypeLookup;
import cn.com.cyvonex.libs.hybooster.apm.WebViewPerformance;
import cn.com.cyvonex.libs.hybooster.mapping.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HyBoosterWebViewClient extends WebViewClient {

    /**
     * Wall-clock milliseconds at onPageStarted; only the pre-KitKat timing path reads it.
     */
    private long mStart;
    /**
     * Set true on the first local hit and never reset in this class; it feeds
     * performance.localFlag and gates shouldTrack.
     */
    public boolean localFlag = false;

    /**
     * Updated from shouldInterceptRequest, together with hitCount, and reset only after
     * onPageFinished reports them.
     */
    private int missCount;
    private int hitCount;
    private static final String TAG = "HyBooster";
    /**
     * Cleared to "" once a page has been reported, so later onPageFinished calls for the same page
     * are not reported again.
     */
    private String mPageStartUrl;

    /**
     * Each script subtracts two performance.timing marks, giving a duration in milliseconds.
     */
    private static final String GET_PAGE_LOAD_TIME = "javascript:window.performance.timing.loadEventStart-window.performance.timing.navigationStart";
    private static final String GET_DOM_INTERACTIVE_TIME = "javascript:window.performance.timing.domInteractive-window.performance.timing.domLoading";
    private static final String GET_DOM_CONTENT_LOAD_TIME = "javascript:window.performance.timing.domContentLoadedEventStart-window.performance.timing.domLoading";
    private static final String GET_DOM_COMPLETE_TIME = "javascript:window.performance.timing.domComplete-window.performance.timing.domLoading";
    private static final String GET_PAGE_DOWNLOAD_TIME = "javascript:window.performance.timing.responseEnd-window.performance.timing.navigationStart";

    /**
     * 若url能映射到新的地址，则重新加载新的url并返回true，否则交给父类处理。
     *
     * @param webView
     * @param url
     * @return boolean
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (webView instanceof HyBoosterWebView && ((HyBoosterWebView) webView).disableHyBooster()) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        // A non-empty result means a mapping exists; the navigation is cancelled and restarted
        // under the new URL.
        String newUrl = HyBoosterUtils.normalizeUrl(url);
        if (!TextUtils.isEmpty(newUrl)) {
            webView.loadUrl(newUrl);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * 程序执行在子线程，每个资源的网络请求都会调用该方法，可以做一些替换工作。
     *
     * @param webView
     * @param webResourceRequest
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

        String url = webResourceRequest.getUrl().toString();

        if (webView instanceof HyBoosterWebView && ((HyBoosterWebView) webView).disableHyBooster()) {
            return super.shouldInterceptRequest(webView, url);
        }

        // Only http and https are mapped; other schemes fall through to the miss at the end.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            String localUrl = UrlUtils.resolveLocalPath(url);
            String normalizeFileUrl = UrlUtils.normalizeFileUrl(localUrl);
            String staticUrl = localUrl;

            // Asset routes hold "localPath,cdnUrl", and staticUrl takes the CDN part. Page routes
            // have no comma, so staticUrl stays equal to localUrl.
            if (localUrl.contains(",")) {
                String[] split = localUrl.split(",");
                staticUrl = split[1];
            }

            String mimeType = UrlUtils.getMimeType(localUrl);
            WebResourceResponse webResourceResponse = null;
            // Hit path: the file is streamed back directly. hitCount is incremented before the
            // stream opens, so if opening fails the request is logged and also counted as a miss
            // below.
            if (UrlUtils.isLocalFileUrl(normalizeFileUrl)) {
				try {
				    URL uri = new URL(normalizeFileUrl);
				    File file = new File(uri.getPath());
                    try {
                        if (HyBooster.INSTANCE.getHitMonitor() != null) {
                            HyBooster.INSTANCE.getHitMonitor().onHit(url, file.getAbsolutePath());
                        }
                        hitCount ++;
                        localFlag = true;
                        webResourceResponse = new WebResourceResponse(mimeType, "utf-8", new FileInputStream(file));
                        return webResourceResponse;
                    } catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, file.getAbsolutePath() + ";" + e.getMessage());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }else {
                // Miss path: when a resolved target exists, the original request URL, not
                // staticUrl, is fetched by sendBoosterRequest. A null result lets WebView load the
                // request itself.
                if (HyBooster.INSTANCE.getHitMonitor() != null) {
                    HyBooster.INSTANCE.getHitMonitor().onMiss(url);
                }
                missCount ++;
                if (!TextUtils.isEmpty(staticUrl)){
                    return sendBoosterRequest(webResourceRequest);
                }
            }
        }
        // Reached for non-http URLs, failed local reads, and misses with no resolved target.
        if (HyBooster.INSTANCE.getHitMonitor() != null) {
            HyBooster.INSTANCE.getHitMonitor().onMiss(url);
        }
        missCount ++;
        return super.shouldInterceptRequest(webView, url);
    }


    @TargetApi(21)
    public WebResourceResponse sendBoosterRequest(WebResourceRequest webResourceRequest) {

        String method = webResourceRequest.getMethod();
        // Only GET is replayed, because the request body is not available here; null hands the
        // request back to WebView.
        if (!"get".equalsIgnoreCase(method)) {
            return null;
        }
        try {
            String url = webResourceRequest.getUrl().toString();

            long start = System.currentTimeMillis();
            // A null connection, for example after a bad redirect, makes the next line throw, and
            // the catch returns null.
            HttpURLConnection connection = getRealConnection(webResourceRequest, url);
            String mimeType = getContentType(connection.getContentType(), url);
            long end = System.currentTimeMillis();
            WebResourceResponse webResourceResponse = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String reasonPhrase = connection.getResponseMessage();
                // The WebResourceResponse constructor that takes a status code rejects an empty
                // reason phrase, so "OK" is substituted.
                if (TextUtils.isEmpty(reasonPhrase)) {
                    reasonPhrase = "OK";
                }
                webResourceResponse = new WebResourceResponse(mimeType, "utf-8", connection.getResponseCode(), reasonPhrase, getHttpResponseHeader(connection), connection.getInputStream());
            } else {
                webResourceResponse = new WebResourceResponse(mimeType, "utf-8", connection.getInputStream());
            }

            return webResourceResponse;
        } catch (Exception e) {
            return null;
        }
    }


    private String getContentType(String contentType, String url) {
        String mimeType = contentType;

        if (TextUtils.isEmpty(mimeType)) {
            String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
            mimeType = MimeTypeLookup.getMimeType(suffix);
            if (TextUtils.isEmpty(mimeType)) {

                mimeType = "*/*";
            }
        }

        return mimeType;
    }

    /**
     * Copies the method and every request header onto the connection and sets a 10 s connect and
     * 40 s read timeout. A ProtocolException from setRequestMethod skips the rest of the setup.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void buildConnection(HttpURLConnection urlConnection, WebResourceRequest webResourceRequest) {
        try {
            urlConnection.setRequestMethod(webResourceRequest.getMethod());

            Map<String, String> headerMap = webResourceRequest.getRequestHeaders();
            if (headerMap != null) {
                Set<Map.Entry<String, String>> sets = headerMap.entrySet();
                for (Map.Entry<String, String> entry : sets) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(40 * 1000);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows 301/302/303 by recursing on the Location header, opening a new connection per hop. A
     * missing Location makes new URL throw inside the recursive call, which then returns null.
     */
    private HttpURLConnection getRealConnection(WebResourceRequest webResourceRequest, String url) {
        HttpURLConnection httpUrlConnection = null;
        try {
            URL putUrl = new URL(url);
            httpUrlConnection = (HttpURLConnection) putUrl.openConnection();
            buildConnection(httpUrlConnection, webResourceRequest);
            int respCode = httpUrlConnection.getResponseCode();
            if (this.needRedirect(respCode)) {
                String location = httpUrlConnection.getHeaderField("Location");
                httpUrlConnection = getRealConnection(webResourceRequest, location);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return httpUrlConnection;
    }


    /**
     * Walks header indices until getHeaderField returns null. The LinkedHashMap keeps header
     * order, and a repeated key keeps only its last value.
     */
    private Map<String, String> getHttpResponseHeader(HttpURLConnection httpUrlConnection) {
        Map<String, String> header = new LinkedHashMap<String, String>();

        for (int i = 0; ; i++) {
            String mine = httpUrlConnection.getHeaderField(i);
            if (mine == null) {
                break;
            }
            header.put(httpUrlConnection.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    /**
     * 307 and 308 are not followed; their response is returned as is.
     */
    private boolean needRedirect(int code) {
        return code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER;
    }

    /**
     * 页面开始加载
     * @param webView
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        mStart = System.currentTimeMillis();
        mPageStartUrl = url;
        try {
            URL u = new URL(url);
            mPageStartUrl = u.getProtocol()+"://"+u.getHost()+u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        super.onPageStarted(webView, url, favicon);
    }


    @Override
    public void onPageFinished(final WebView view, final String url) {
        String currentUrl = url;
        try {
            URL u = new URL(url);
            // Normalized the same way as in onPageStarted, so the start and finish URLs compare
            // equal.
            currentUrl = u.getProtocol()+"://"+u.getHost()+u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript("console.log(\"aa\")", null);
            evaluateJSGetPerformance(view, url);
        } else {
            // Pre-KitKat timing is the wall-clock time since onPageStarted, reported only when the
            // finishing URL matches the started one.
            if (HyBooster.INSTANCE.getSpeedMonitor() != null && !TextUtils.isEmpty(mPageStartUrl) && mPageStartUrl.equals(currentUrl)) {
                WebViewPerformance performance = new WebViewPerformance();
                performance.url = url;
                performance.pageLoadTime = System.currentTimeMillis() - mStart;
                performance.localFlag = localFlag;
                HyBooster.INSTANCE.getSpeedMonitor().onEnd(performance);
                mPageStartUrl = "";
            }
        }

        // evaluateJavascript callbacks run later, so on KitKat+ mPageStartUrl is normally still
        // set here. Pre-KitKat, a speed report above has already cleared it, which skips this
        // count report.
        if (!TextUtils.isEmpty(mPageStartUrl) && mPageStartUrl.equals(currentUrl) && shouldTrack(view, currentUrl)) {
            HyBooster.INSTANCE.getTrackListener().onResourceCountTrack(url, missCount, hitCount);
            missCount = 0;
            hitCount = 0;
        }

        super.onPageFinished(view, url);
    }


    /**
     * Reads loadEventEnd first, and a zero means the load event has not finished: nothing is
     * measured and mPageStartUrl is kept. Otherwise five queries each fill one field of the shared
     * performance object and call track. Whether each call submits depends on
     * performance.isValid().
     */
    private void evaluateJSGetPerformance(final WebView view, final String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(mPageStartUrl)) {
            final WebViewPerformance performance = new WebViewPerformance();
            performance.url = url;
            performance.localFlag = localFlag;
            performance.byJs = true;

            view.evaluateJavascript("javascript:window.performance.timing.loadEventEnd", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (Double.parseDouble(value) != 0) {
                        view.evaluateJavascript(GET_PAGE_LOAD_TIME, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                performance.pageLoadTime = Double.parseDouble(value);
                                track(performance);

                            }
                        });
                        view.evaluateJavascript(GET_DOM_INTERACTIVE_TIME, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                performance.domInteractiveTime = Double.parseDouble(value);
                                track(performance);
                            }
                        });
                        view.evaluateJavascript(GET_DOM_CONTENT_LOAD_TIME, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                performance.domContentLoadTime = Double.parseDouble(value);
                                track(performance);
                            }
                        });
                        view.evaluateJavascript(GET_DOM_COMPLETE_TIME, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                performance.domCompleteTime = Double.parseDouble(value);
                                track(performance);
                            }
                        });
                        view.evaluateJavascript(GET_PAGE_DOWNLOAD_TIME, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                performance.pageDownloadTime = Double.parseDouble(value);
                                track(performance);
                            }
                        });
                        // Cleared as soon as the queries are queued, before their callbacks run,
                        // so a repeated onPageFinished does not start a second measurement.
                        mPageStartUrl = "";
                    }
                }
            });
        }
    }

    private void track(WebViewPerformance performance) {
        if (performance.isValid() && HyBooster.INSTANCE.getSpeedMonitor() != null) {
            HyBooster.INSTANCE.getSpeedMonitor().onEnd(performance);
        }
    }

    /**
     * True only for a HyBoosterWebView with booster enabled that has served at least one request
     * locally.
     */
    private boolean shouldTrack(WebView webView, String url) {
        boolean needTrack = false;
        if (webView instanceof HyBoosterWebView) {
            if(!((HyBoosterWebView) webView).disableHyBooster()) {
                needTrack = localFlag;
            }
        }
        return needTrack;
    }

}
