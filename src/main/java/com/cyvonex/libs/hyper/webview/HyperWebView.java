/*
 * A WebView subclass that acts as the native end of a JavaScript bridge. init turns JavaScript on,
 * extends the user agent with the engine suffix and installs HyperWebViewClient. That client
 * parses bridge URLs and writes back into this view's isJsBridgeLoaded flag, jsMethods set and
 * callbacks map. Native code calls into the page with invokeJsMethod, which stores the
 * NativeCallback under a generated id so that the client can run it when the page answers with a
 * callback URL. invokeFetchMessage pulls queued page messages and sends them to ModuleDispatcher,
 * or back through the client for array payloads. resourceInterceptAdjust decides which GET
 * resources the client fetches itself.
 */
package com.cyvonex.libs.hyper.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.com.cyvonex.libs.hybooster.webview.HyBoosterWebView;

import com.cyvonex.libs.hyper.DebugUtil;
import com.cyvonex.libs.hyper.FinishListener;
import com.cyvonex.libs.hyper.HyperContainer;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.JsonCodec;
import com.cyvonex.libs.hyper.LoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyperWebView extends HyBoosterWebView implements HyperContainer, LifecycleObserver {
    private static final String TAG = "HyperWebView";
    private UrlInterceptor interceptor;
    private FinishListener finishListener;
    private LoadingListener loadingListener;
    /**
     * HyperWebViewClient sets this when the page sends the bridge-ready URL. Nothing in this class
     * resets it, so it stays true across later page loads in the same view.
     */
    boolean isJsBridgeLoaded = false;
    /**
     * Holds the event names the page registered through the register-event bridge URL. Because it
     * is a set, registering one name twice keeps a single entry.
     */
    Set<String> jsMethods = new HashSet<>();
    /**
     * Maps each id sent with an invokeJsMethod message to its NativeCallback. The client looks
     * entries up by the fragment of a bridge-callback URL. An entry is stored even when the
     * callback is null.
     */
    Map<String, NativeCallback> callbacks = new HashMap<>();
    /**
     * Tracks the client last passed to setWebViewClient. invokeFetchMessage needs it to be a
     * HyperWebViewClient before it can run array payloads as commands.
     */
    private WebViewClient mCacheClient;

    public boolean isJsBridgeLoaded() {
        return isJsBridgeLoaded;
    }

    public HyperWebView(Context context) {
        super(context);
        init();
    }

    public HyperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HyperWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override public UrlInterceptor getUrlInterceptor() {
        return interceptor;
    }

    @Override public void setUrlInterceptor(UrlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override public FinishListener getFinishListener() {
        return finishListener;
    }

    @Override public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override public LoadingListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * Skipped in the layout editor preview. The client installed here goes through the overridden
     * setWebViewClient, so mCacheClient starts out as a HyperWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled") private void init() {
        if (!isInEditMode()) {
            WebSettings webSettings = getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setUserAgentString(webSettings.getUserAgentString() + HyperEngine.getUserAgent());
            setWebViewClient(new HyperWebViewClient());
        }
    }

    @Override public void load(String uri) {
        loadUrl(uri);
    }

    /**
     * Overridden only to record the client. Installing a client other than HyperWebViewClient
     * removes bridge URL handling and the array fallback in invokeFetchMessage.
     */
    @Override public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        mCacheClient = client;
    }

    /**
     * Runs the view's interceptor, or the engine-wide one, before loading. It may rewrite the URL
     * through the name of the returned callback, or veto the load with a disabled result, in which
     * case nothing loads. load skips this step.
     */
    public void loadWithInterceptor(String uri) {
        UrlInterceptor interceptor = getAvailableInterceptor();
        if (interceptor != null) {
            HyperCallback result = interceptor.process(HyperCallback.create(uri));
            if (result.getEnabled()) {
                uri = result.getName();
            } else {
                return;
            }
        }

        loadUrl(uri);
    }

    /**
     * @param moduleName 指定回调给JS的Module名字
     * @param methodName 指定回调给JS的Method名字
     * @param data       传递给JS的数据
     * @param callback   接收JS的回调，为任意代码
     * @return 始终返回 true
     */
    public boolean invokeJsMethod(String moduleName, String methodName, JSONObject data, NativeCallback callback) {

        // The id is built from the method name and also embedded in the message, so the page's
        // reply can find this entry in callbacks.
        String callbackId = HyperUtils.withTimestamp(methodName);
        callbacks.put(callbackId, callback);

        String message =
                HyperUtils.toJsonString(HyperUtils.buildMessage(moduleName, methodName, data, callbackId));
        DebugUtil.trackInvokeJs(getUrl(), moduleName, methodName, callbackId, message);

        // From KitKat on, the message is evaluated as script with no result callback. Older
        // versions load the URL-encoded message instead, and use the raw text if UTF-8 encoding
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(message, null);
        } else {
            try {
                message = URLEncoder.encode(message, "utf-8");
                loadUrl(message);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                loadUrl(message);
            }

        }
        return true;
    }

    public boolean invokeJsMethod(String methodName, JSONObject data, NativeCallback callback) {
        return invokeJsMethod(null, methodName, data, callback);
    }

    /**
     * Asks the page for its queued messages and handles the reply asynchronously; before KitKat it
     * only logs. The client triggers this when the page sends the bridge-message URL.
     */
    public void invokeFetchMessage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(HyperUtils.getFetchQueueScript(), new ValueCallback<String>() {
                @Override public void onReceiveValue(String resultValue) {
                    /**
                     *获取对应的原生的命令转成Message
                     */
                    if (!TextUtils.isEmpty(resultValue) && resultValue.length() > 2) {
                        String queueValue = resultValue.substring(1, resultValue.length() - 1);
                        long startTranslate = SystemClock.elapsedRealtime();
                        // Undoes the string escaping so the payload can be parsed as JSON. The
                        // time this takes is logged at error level.
                        String unescapeJson = JsonCodec.UNESCAPE_JSON.unescape(queueValue);
                        Log.e("hybrid", "translate time->" + (SystemClock.elapsedRealtime() - startTranslate));
                        try {
                            // An object payload is a single module call. It is dispatched only
                            // when module and method are non-empty and data is a JSON object;
                            // otherwise it is dropped without notice.
                            JSONObject JsonObject = new JSONObject(unescapeJson);
                            String module = JsonObject.optString("module");
                            String method = JsonObject.optString("method");
                            JSONObject data = JsonObject.optJSONObject("data");
                            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(method)) {
                                if (data != null) {
                                    //dispatch
                                    ModuleDispatcher.INSTANCE.invoke(module, method, data);
                                }
                            }
                        } catch (JSONException e) {
                            //遇到异常就执行老的逻辑
                            e.printStackTrace();
                            // A payload that is not an object is retried as an array of command
                            // URLs. Each URL goes through the client's invokeCommand, which
                            // applies the same scheme and guard checks as navigation.
                            try {
                                if (mCacheClient instanceof HyperWebViewClient) {
                                    JSONArray array = new JSONArray(unescapeJson);
                                    if (array.length() > 0) {

                                        for (int i = 0; i < array.length(); i++) {
                                            String item = array.getString(i);
                                            long start = SystemClock.elapsedRealtime();
                                            ((HyperWebViewClient) mCacheClient).invokeCommand(HyperWebView.this, item);
                                            Log.e("hybrid", "invokeCommand time->" + (SystemClock.elapsedRealtime() - start));
                                        }
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "evaluateJavascript method not support Android Version < 4.4");
        }
    }

    /**
     * The interceptor set on this view takes precedence, and the engine-wide one is used only when
     * none is set. Callers treat a null result as no interception.
     */
    @Override public UrlInterceptor getAvailableInterceptor() {
        if (this.interceptor != null) {
            return this.interceptor;
        }
        return HyperEngine.getUrlInterceptor();
    }

    /**
     * This fires only if the view is registered as an observer of a lifecycle. It sends the page a
     * pageshow event with no data and no native callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) void onActivityResume() {
        invokeJsMethod("event", "pageshow", null, null);
    }

    /**
     * The counterpart of onActivityResume: it sends pagehide when the lifecycle pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) void onActivityPause() {
        invokeJsMethod("event", "pagehide", null, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean resourceInterceptAdjust(WebView view, WebResourceRequest request) {
        if (request != null && "GET".equals(request.getMethod()) && HyperEngine.isResourceInterceptEnabled()) {
            String url = request.getUrl().toString();
            String host;
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                // When the URL cannot be parsed, the whole string is matched against the whitelist
                // instead of just the host.
                host = url;
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            ArrayList<String> whiteListUrl = HyperEngine.getWhiteList();

            ArrayList<String> blackListRex = HyperEngine.getBlackList();

            // The first whitelist hit decides the result. The blacklist is then checked against
            // the full URL rather than the host, and any match returns false without trying later
            // whitelist entries. A null or empty whitelist intercepts nothing.
            if (whiteListUrl != null && whiteListUrl.size() > 0) {
                for (String rex : whiteListUrl) {
                    if (isUrlMatch(rex, host)) {
                        if (blackListRex != null && blackListRex.size() > 0) {
                            for (String blackRex : blackListRex) {
                                boolean blackResult = Pattern.compile(blackRex).matcher(url).matches();

                                if (blackResult) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Uses matches, so the pattern must cover the entire host. For example, "abc" against "xabc"
     * is false, while ".*abc" against it is true.
     */
    private boolean isUrlMatch(String rex, String url) {
        boolean result = Pattern.compile(rex).matcher(url).matches();

        if (result) {
            return true;
        }
        return false;
    }

}
