/*
 * A WebView that configures its settings, records each requested URL in shared preferences, writes
 * cookies from AEAccount into CookieManager and reports them through the controller before handing
 * the load to HyperWebView. A timeout path runs alongside: timeOutLogic waits 5000 ms, then
 * runnableb compares the stored "domainTagRequestUrl" with "domainTagUrlTimeOut". If they differ,
 * it stops the load and calls loadRetry, which asks HostRetryUtils to retry. client, mbridge and
 * webViewDisplay are set only in setting(), so the retry path depends on setting() having run
 * first.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.cyvonex.appengine.module_controller.R;
import com.cyvonex.appengine.module_controller.bean.AEAccount;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.utils.DateUtil;
import com.cyvonex.appengine.module_controller.utils.HostRetryUtils;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.utils.SharePreUtil;
import com.cyvonex.libs.hyper.FinishListener;
import com.cyvonex.libs.hyper.LoadingListener;
import com.cyvonex.libs.hyper.webview.HyperCallback;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.libs.hyper.webview.UrlInterceptor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Description：主要hyper用过一层，分头
 */
public class AEWebView extends HyperWebView {
    public Disposable mDisposable = null;
    /**
     * Holds the pending retry timer so that each new loadRetry call cancels the previous one and
     * at most one retry is waiting at a time.
     */
    public Disposable mRetryDisposable = null;
    /**
     * mbridge, webViewDisplay and mController are set in setting(), and mController is also set in
     * bindController(); context comes from the constructor and is used for cache paths and cookie
     * sync.
     */
    AECommonBridge mbridge;
    WebViewDisplay webViewDisplay;
    AEControllerInterface mController;
    Context context;

    /**
     * Inflation constructor; the same configuration is repeated in the code-only constructor and
     * in setting(), so a change to one must be copied to the others.
     */
    public AEWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        clearCache(true);
        clearHistory();

        requestFocus();
        getSettings().setAppCacheEnabled(false);
        getSettings().setDatabaseEnabled(true);

        // setBackgroundColor replaces the drawable with a ColorDrawable of color 0, and the alpha
        // of 0 then keeps the view see-through so the host layout shows behind the page.
        setBackground(context.getResources().getDrawable(R.drawable.bg_hycommon));
        setBackgroundColor(0);
        getBackground().setAlpha(0);
        // The cache path sits under the application cache directory, so it is removed together
        // with that directory.
        String cacheDirPath = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/vkwebcache";
        getSettings().setAppCachePath(cacheDirPath);
        getSettings().setJavaScriptEnabled(true); //设置支持javascript脚本
        getSettings().setSupportZoom(true); //设置可以支持缩放
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);

        getSettings().setLoadWithOverviewMode(false);
        getSettings().setDisplayZoomControls(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard; it lets
        // media start without a tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Code-only constructor with exactly the same setup as the inflation constructor.
     */
    public AEWebView(Context context) {
        super(context);
        this.context = context;
        clearCache(true);
        clearHistory();

        requestFocus();
        getSettings().setAppCacheEnabled(false);
        getSettings().setDatabaseEnabled(true);

        setBackground(context.getResources().getDrawable(R.drawable.bg_hycommon));
        setBackgroundColor(0);
        getBackground().setAlpha(0);
        String cacheDirPath = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/vkwebcache";
        getSettings().setAppCachePath(cacheDirPath);
        getSettings().setJavaScriptEnabled(true); //设置支持javascript脚本
        getSettings().setSupportZoom(true); //设置可以支持缩放
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);

        getSettings().setLoadWithOverviewMode(false);
        getSettings().setDisplayZoomControls(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Records the URL, sets cookies, sends tracking events and only then calls super.loadUrl, so
     * the request leaves with the cookies already in place.
     */
    @Override
    public void loadUrl(String url) {
        // The shared retry index is reset so that every fresh top-level load starts host retrying
        // from index 0.
        HostRetryUtils.loadIndex = 0;

        // "domainTagRequestUrl" is the value that runnableb and loadRetry read back later;
        // destroy() also passes through here with "about:blank", overwriting it.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagRequestUrl", url);
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrl", url);
        SharePreUtil.saveLongData(ApplicationHelper.getAppContext(), "aeroomkit_startload_time", System.currentTimeMillis());

        // Only a non-null URL is stored in encoded form, for example "a b/c" becomes "a+b%2Fc"; if
        // encoding throws, the raw URL is stored instead.
        if (url != null) {
            Vklogger.e("domain aewebview开始加载-loadUrl" + url.toString());
            String encodedUrl = url;
            try {
                Vklogger.e("保存ae-roomUrl" + url);
                encodedUrl = URLEncoder.encode(url, "UTF-8");
                Vklogger.e("保存ae-roomUrl 编码之后" + encodedUrl);
            } catch (Exception e) {
                //UnsupportedEncodingException

            }
            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "ae-roomUrl", encodedUrl);
        }


        try {
            String productTag = null;
            // Takes the text after the first "-", so "ab-cd" gives "cd", and a tag with no dash is
            // kept whole because indexOf returns -1; any exception here is swallowed so loading
            // continues.
            productTag = AEAccount.productTag.substring(AEAccount.productTag.indexOf("-") + 1);
            String version = ApplicationHelper.getAppContext().getPackageManager().getPackageInfo(ApplicationHelper.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        /**
         * 保存COOKIE至WEBVIView中
         */
        CookieSyncManager.createInstance(context.getApplicationContext());
        // CookieSyncManager.createInstance above must run before CookieManager is used on older
        // platform versions.
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        // The same isFromApp=1 flag is set for two parent domains; the leading dot shares it with
        // their subdomains, and the expiry comes from DateUtil.
        instance.setCookie(url, "isFromApp=1;Domain=.classroom-qa.example;Path=/;expires=" + DateUtil.Companion.localTimeToGMT() + ";Version=1;");
        instance.setCookie(url, "isFromApp=1;Domain=.classroom.example;Path=/;expires=" + DateUtil.Companion.localTimeToGMT() + ";Version=1;");
        // flush writes the cookies to persistent storage before the page requests them.
        CookieManager.getInstance().flush();

        HashMap<String, String> hashMapxx = new HashMap<>();
        // AEAccount.cookie must be non-null here, since both toString and size are called on it.
        hashMapxx.put("origin-cookie", AEAccount.cookie.toString());
        Vklogger.e("ENGINE_CLASSROOM_TAG::" + "origin-cookie" + "-> " + AEAccount.cookie.size());

        // Each stored account cookie string is set as-is against the URL being loaded, with a
        // flush after each one.
        for (int i = 0; i < AEAccount.cookie.size(); i++) {
            instance.setCookie(url, AEAccount.cookie.get(i));
            CookieManager.getInstance().flush();
        }

        CookieManager.getInstance().flush();

        /**
         * 获取当前WebView的UA
         */
        String userAgent = this.getSettings().getUserAgentString();
        Vklogger.e("userAgent:" + userAgent);
        Vklogger.e("cookie:" + (instance.getCookie(url) != null));
        // Each value goes in its own map, so each trackEvent call below reports one key.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userAgent", userAgent);
        AEControllerInterface controller = mController;
        HashMap<String, String> hashMap3 = new HashMap<>();
        hashMap3.put("cookie", instance.getCookie(url));

        HashMap<String, String> hashMap4 = new HashMap<>();
        hashMap4.put("url", url);
        // Tracking happens only once a controller has been supplied through setting() or
        // bindController(); four events are sent with the same tag and title.
        if (mController != null) {
            mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂用户信息日志", hashMapxx);
            mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂用户信息日志", hashMap);
            mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂用户信息日志", hashMap3);
            mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂用户信息日志", hashMap4);
            Vklogger.e("ENGINE_CLASSROOM_TAG:" + "存储ua cookie");
        }

        String cookiestr = instance.getCookie(url);
        Vklogger.e("cookiestr:" + (cookiestr != null));

        super.loadUrl(url);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. The timer fires once after 5000 ms and cancels itself, so the 1 ms period
     * never repeats. runnableb is then posted back to the handler's thread.
     */
    void timeOutLogic() {
        Vklogger.e("domain开始【请求】超时逻辑的倒计时");
        Handler handlerb = new Handler();
        Timer timerb = new Timer();
        timerb.schedule(new TimerTask() {
            @Override
            public void run() {
                handlerb.post(runnableb);
                timerb.cancel();
                timerb.purge();
            }
        }, 5000, 1);
    }

    void loadRetry() {
        // Cancels any earlier pending retry before a new one is scheduled.
        if (mRetryDisposable != null) {
            if (!mRetryDisposable.isDisposed()) {
                mRetryDisposable.dispose();
            }
            mRetryDisposable = null;
        }

        // A single 20 ms delay on the main thread before the retry decision.
        mRetryDisposable = Observable
                .timer(20, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long all) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long all) throws Exception {
                        // Reads the last requested URL, falling back to "default-tag" if none is
                        // stored.
                        String url = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagRequestUrl", "default-tag");
                        mRetryDisposable.dispose();

                        try {
                            // Passes the bridge, URL and client to HostRetryUtils; a false result
                            // means the display is told to show its error state, and any exception
                            // stops the retry silently.
                            if (!HostRetryUtils.checkErrorDes(-1, "domain 超时检验end 已确认命中-【请求】-超时开始 自动触发域名重试", mbridge, url, client)) {
                                Vklogger.e("domain 【请求】最终重试失败");
                                webViewDisplay.weberror();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer keeps timer errors from reaching RxJava's global
                    // error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Posted by runnableb right after a timed-out load is stopped.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Timeout check run 5000 ms after timeOutLogic. For example, if the request key holds the URL
     * just loaded while the timeout key still holds "default-tag", they differ, so the load is
     * stopped and loadRetry is scheduled; if both hold the same URL, nothing is done.
     */
    Runnable runnableb = new Runnable() {
        @Override
        public void run() {
            Vklogger.e("domain【请求】超时检验start 获取本地值得");
            String timerTask = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagUrlTimeOut", "default-tag");
            String urlx = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagRequestUrl", "default-tag");
            Vklogger.e("domain【请求】超时检验start  domainTagRequestUrl" + urlx + "domainTagUrlTimeOutUrl=" + timerTask);
            try {
                if (!urlx.equals(timerTask)) {
                    //停止当前正在跑的
                    AEWebView.this.stopLoading();
                    Vklogger.e("domain 在这里中断连接");
                    // This timer fires at once on the first tick and cancels itself, posting
                    // runnable to this thread.
                    Handler handler = new Handler();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(runnable);
                            timer.cancel();
                            timer.purge();
                        }
                    }, 0, 1);
                    Vklogger.e("domain 超时检验end 已确认命中-【请求】-超时开始 自动加载空白页");
                    loadRetry();
                } else {
                    Vklogger.e("domain 超时检验end 没有命中-【请求】-超时，加载正常");
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Clears WebView state, then loads "about:blank" through the overridden loadUrl above, so the
     * stored URL keys, cookies and tracking all see "about:blank" before super.destroy().
     */
    @Override
    public void destroy() {
        clearCache(true);
        clearFormData();
        clearMatches();
        clearSslPreferences();
        clearDisappearingChildren();
        clearHistory();
        clearAnimation();

        loadUrl("about:blank");
        removeAllViews();
        freeMemory();

        super.destroy();
    }

    /**
     * Created in setting() and null until then, which is why bindController checks for it.
     */
    AEWebViewClient client;

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
    }

    /**
     * Must run before loading. It stores the display, bridge and controller, allows file access
     * while blocking file-URL cross access on API 16 and later, installs listeners, repeats the
     * constructor settings and installs a new AEWebViewClient.
     */
    public void setting(final WebViewDisplay webViewDisplay, AECommonBridge mbridge, AEControllerInterface mContr) {
        mController = mContr;
        this.webViewDisplay = webViewDisplay;
        this.mbridge = mbridge;
        getSettings().setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        setLoadingListener(new LoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }
        });
        // The interceptor returns each callback unchanged, so no URL is rewritten.
        setUrlInterceptor(new UrlInterceptor() {
            @Override
            public HyperCallback process(HyperCallback callback) {
                return callback;
            }
        });
        setFinishListener(new FinishListener() {
            @Override
            public void onFinish() {
            }
        });

        clearCache(true);
        clearHistory();
        requestFocus();
        getSettings().setAppCacheEnabled(false);
        getSettings().setDatabaseEnabled(true);
        setBackgroundColor(0);
        getBackground().setAlpha(0);
        String cacheDirPath = context.getCacheDir().getAbsolutePath() + "/vkwebcache";
        getSettings().setAppCachePath(cacheDirPath);
        getSettings().setJavaScriptEnabled(true); //设置支持javascript脚本
        getSettings().setSupportZoom(true); //设置可以支持缩放
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadWithOverviewMode(false);
        getSettings().setDisplayZoomControls(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A new client is created on every call and is built without the controller; the
        // controller reaches it only through bindController.
        client = new AEWebViewClient(webViewDisplay, mbridge);
        setWebViewClient(client);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Updates the controller used for tracking in loadUrl and forwards it to the client. If this
     * runs before setting(), the client created later in setting() will not receive the
     * controller.
     */
    public void bindController(AEControllerInterface mContr) {
        mController = mContr;
        if (client != null) {
            client.bindController(mController);
        }
    }


}
