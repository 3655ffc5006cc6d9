/*
 * Loads classroom pages in a web view, reports every load, failure and load time to the
 * controller's event tracker, and drives host retry on timeout or error. Loading and failure state
 * lives in shared preferences under fixed keys. onPageStarted records the URL and, when enabled,
 * starts a countdown. onReceivedError stores the failing URL, code and description. onPageFinished
 * then compares the stored URLs to decide whether the load really succeeded or whether
 * HostRetryUtils.checkErrorDes should retry. URLs that the countdown cancels are kept in
 * HostRetryUtils' time-out map, so their later finish or error callbacks are skipped and the mark
 * is removed.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.utils.HostRetryUtils;
import com.cyvonex.appengine.module_controller.utils.TraceHelperUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.utils.SharePreUtil;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.webview.HeartbeatRunnable;
import com.cyvonex.libs.hyper.webview.HyperCallback;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.libs.hyper.webview.HyperWebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AEWebViewClient extends HyperWebViewClient {

    /**
     * Receives the parsed URI when the parent client claims a URL in shouldOverrideUrlLoading, and
     * is passed to checkErrorDes for retries.
     */
    private AECommonBridge bridge;
    /**
     * Stays null until bindController runs. Only sensorDataCode and sensorData check for null
     * before tracking events.
     */
    public AEControllerInterface mController;
    /**
     * Receives page start and finish notices, and weberror() once retrying gives up.
     */
    private WebViewDisplay display;

    public AEWebViewClient(WebViewDisplay display, AECommonBridge bridge) {
        this.display = display;
        this.bridge = bridge;
    }

    public void bindController(AEControllerInterface controller) {
        mController = controller;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        //获取WebView设定的URL代理或者全局URL代理，将URL转换成HyperCallback
        final HyperCallback nativeCallback = (((HyperWebView) view).getUrlInterceptor() != null ?
                ((HyperWebView) view).getUrlInterceptor() : HyperEngine.getUrlInterceptor())
                .process(HyperCallback.create(url));
        final Uri uri = Uri.parse(nativeCallback.getName());
        // The URI is always parsed from the interceptor's output, but it is handed to the bridge
        // only when the parent client reports that it handled the URL. That same boolean is
        // returned to the WebView.
        boolean uiInvokeMethod = super.shouldOverrideUrlLoading(view, url);
        if (uiInvokeMethod) {
            bridge.uiInvokeMethod(uri);
        }
        return uiInvokeMethod;
    }

    public static final int SUCCESS_CODE = 200;

    /**
     * Set on every page start. The timeout subscriber uses it to stop the load that is current
     * when it fires.
     */
    WebView mview;

    /**
     * 页面开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        display.onPageStarted(url, favicon);
        mview = view;

        // Counts page starts. traceData reports the count as current_page.
        TraceHelperUtil.TRACE_INDEX++;
        // The same URL is stored under two keys. onPageFinished compares domainTagUrl with the
        // last error URL, and the countdown compares domainTagUrlTimeOut with the finished URL.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrl", url);
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrlTimeOut", url);
        HostRetryUtils.sensorData("domain PageStart开始加载：" + url);
        traceData("PageStart开始加载",0, url, "VKAE_Room_Web_Start", "VKAE_Room_Web_Start","页面开始加载");
        // Clears the marker that the countdown writes when it fires, so the marker always belongs
        // to the current page.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrlTimeOut_BJ", " ");
        // A restarted URL that an earlier countdown cancelled is removed from the time-out map.
        // Otherwise its new finish or error callbacks would be ignored.
        if(url != null && HostRetryUtils.getTimeOutMap().get(url) != null){
            HostRetryUtils.sensorData("domain 这是被超时取消的url，被重新start，清除老标记" + url);
            HostRetryUtils.clearTimeOutMap(url);
        }
        // Resets the finish marker so that a finish from an earlier page cannot make the countdown
        // think this page completed.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainFinishUrl", "default-tag");

        // No countdown runs for about:blank or while HostRetryUtils.timeOutOpen is false.
        if (HostRetryUtils.timeOutOpen && !url.contains("about:blank")) {
            timeOutLogic(url);
        }

    }

     /**
      * Only one countdown exists at a time. Any pending one is disposed before a new timer of
      * HostRetryUtils.timeOut milliseconds is started on the main thread. When it fires, the load
      * counts as timed out unless onPageFinished has already stored a finish URL equal to the URL
      * stored at page start. For example, if start stored U and finish stored U, nothing happens.
      * If finish still holds default-tag, the load is stopped and a retry is tried.
      */
     void timeOutLogic(final String url) {
            HostRetryUtils.sensorData("domain开始【响应】超时逻辑的倒计时");
            if (mDisposable != null) {
                if (!mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                mDisposable = null;
            }
             mDisposable = Observable.timer(HostRetryUtils.timeOut, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            // Marks which URL's countdown has fired. The next page start clears
                            // this marker.
                            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrlTimeOut_BJ", url);
                            String domainTagUrlTimeOut = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagUrlTimeOut", "default-tag");
                            String finishUrl = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainFinishUrl", "default-tag");
                            HostRetryUtils.sensorData("domain【响应】超时检验start domainTagUrlTimeOut="+ domainTagUrlTimeOut+ " finishUrl" + finishUrl);
                            mDisposable.dispose();
                            try {
                                if (!finishUrl.equals(domainTagUrlTimeOut)) {
                                    //将url添加到老的标记Map中
                                    HostRetryUtils.getTimeOutMap().put(url,0);

                                    mview.stopLoading();
                                    HostRetryUtils.sensorData("domain【响应】domain 超时已确认命中超时开始 自动触发域名重试");
                                    // -10000 is the custom error code for a manual timeout.
                                    // traceData looks it up in HostRetryUtils.normalCode for a
                                    // readable code.
                                    traceData("超时已确认命中超时开始 自动触发域名重试",-10000, domainTagUrlTimeOut, "VKAE_Room_Web_Manual_TimeOut", "VKAE_Room_Web_Manual_TimeOut", "页面手动加载超时（自定义错误类型）");
                                    // checkErrorDes gets this client so it can start a retry. If
                                    // it returns false, no retry is possible and the display shows
                                    // its error page.
                                    if (!HostRetryUtils.checkErrorDes(-10000, "domain 超时检验end 已确认命中超时开始 自动触发域名重试", bridge, domainTagUrlTimeOut, AEWebViewClient.this)) {
                                        HostRetryUtils.sensorData("domain 【响应】最终重试失败");
                                        display.weberror();
                                    }
                                } else {
                                    HostRetryUtils.sensorData("domain 【响应】超时检验end 没有命中超时，加载正常");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mview.stopLoading();
            HostRetryUtils.sensorData("domain 【响应】在这里中断连接");
            HostRetryUtils.sensorData("domain 【响应】超时检验end 已确认命中超时开始 自动触发域名重试");
            SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagUrlTimeOut", "default-tag");
        }
    };
    /**
     * Holds the pending timeout countdown. It is replaced on each non-blank page start and
     * disposed by the subscriber after it fires.
     */
    public Disposable mDisposable = null;

    /**
     * 页面结束加载
     */

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        display.onPageFinished();
        // A cancelled URL's finish counts neither as success nor as failure. The mark is cleared,
        // and the success event and finish marker are skipped.
        if(url != null && HostRetryUtils.getTimeOutMap().get(url) != null){
            HostRetryUtils.sensorData("domain 这是被超时取消的url，不作处理finished" + url);
            HostRetryUtils.clearTimeOutMap(url);
            return;
        }

        sensorData(url, SUCCESS_CODE, "onReceivedSuccess");
        // The load time uses the start time stored under aeroomkit_startload_time. sensorDataTime
        // reports it only for the first counted load.
        long startLoadTime = SharePreUtil.getLongData(ApplicationHelper.getAppContext(), "aeroomkit_startload_time", 0L);
        sensorDataTime(System.currentTimeMillis() - startLoadTime, url);
        HostRetryUtils.sensorData("domain 【响应】onPageFinished加载成功" + url);
        // Written before the success check, so the countdown treats this URL as finished even if
        // the check below calls it a failure.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainFinishUrl", url);
        try {
            // The two defaults differ, default and default-tag, so missing keys never compare
            // equal. The load is a false success only when the last recorded error URL equals the
            // URL stored at page start. Example: start stores U, onReceivedError stores U, so the
            // retry branch runs. An error on another URL V leaves the page counted as a success.
            if (!SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", "default")
                    .equals(SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagUrl", "default-tag"))) {



                HostRetryUtils.sensorData("domain 【响应】onPageFinish判断是否为真成功" + "domainTagErrorUrl" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", ""));
                HostRetryUtils.sensorData("domain 【响应】onPageFinish判断是否为真成功" + "domainTagUrl" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagUrl", ""));
                HostRetryUtils.loadSuccess(url, AEWebViewClient.this);
                traceData("onPageFinish判断是为真成功",0, url, "VKAE_Room_Web_Finish", "VKAE_Room_Web_Finish", "页面加载成功");
            } else {
                HostRetryUtils.sensorData("domain 【响应】onPageFinish判断是否为假成功" + "domainTagUrl" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagUrl", ""));
                String domainTagErrorUrl = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", "");
                traceData("重试或者首次加载的时候失败了" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-des", ""), SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-errorCode", 0), domainTagErrorUrl, "VKAE_Room_Web_Retry_Error", "VKAE_Room_Web_Retry_Error", "重试一次失败了");
                // Retries using the error code and description that onReceivedError stored. A true
                // result means a retry was started and nothing more is needed here.
                if (HostRetryUtils.checkErrorDes(SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-errorCode", 0), SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-des", ""), bridge, domainTagErrorUrl, this)) {
                } else {
                    HostRetryUtils.sensorData("domain 【响应】最终重试失败" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", ""));
                    display.weberror();
                }
            }
            // Clears the error URL after each evaluated finish so that a stale error cannot mark
            // the next page as failed.
            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", "default");
        }catch (Exception e){

        }

    }




    /**
     * 捕获不到404
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Both the navigation event and a troubleshooting event carry the HTTP status. For
        // example, 404 becomes codefail404. Because of the tracker call below, mController must be
        // bound before any HTTP error arrives.
        sensorData(request.getUrl().toString(), errorResponse.getStatusCode(), "onReceivedHttpError");
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "codefail" + errorResponse.getStatusCode());
        map.put("reson", "onReceivedHttpError");
        map.put("url", request.getUrl().toString());
        mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂供排障平台", map);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only this legacy callback records failures for the retry logic. The request-based
        // onReceivedError above only calls the parent client.
        super.onReceivedError(view, errorCode, description, failingUrl);


        //被取消的Url，回调就是error,不走后续逻辑
        if(failingUrl != null && HostRetryUtils.getTimeOutMap().get(failingUrl) != null){
            // An error raised by the countdown's own stopLoading is not counted. The mark is
            // cleared and nothing is stored.
            HostRetryUtils.sensorData("domain 这是被超时取消的url，不作处理onReceivedError" + failingUrl);
            HostRetryUtils.clearTimeOutMap(failingUrl);
            return;
        }


        // These three values are read later by onPageFinished, which decides whether to retry.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-des", description);
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", failingUrl);
        SharePreUtil.saveIntData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-errorCode", errorCode);

        HostRetryUtils.sensorData("domain 【响应】记录onReceivedError：" + errorCode + "|" + failingUrl);

        sensorData(failingUrl, errorCode, description);
        sensorDataCode(failingUrl, errorCode, description);
        traceData("页面加载出错（系统onReceivedError）"+description,errorCode, failingUrl, "VKAE_Room_Web_Error", "VKAE_Room_Web_Error", "页面加载出错（系统）");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // Only the failing URL and the primary SSL error code are reported. The outcome of the
        // handshake is left to the parent client.
        sensorData(error.getUrl(), error.getPrimaryError(), "onReceivedSslError");
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //判断本地图片
        String imageType = url.startsWith("file:///") ? URLConnection.guessContentTypeFromName(url.replace("file:///", "")) : null;
        if (imageType != null && imageType.startsWith("image/")) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(url.replace("file:///", ""));
                return new WebResourceResponse("image/*", "utf-8", fis);
            } catch (FileNotFoundException e) {
                // If the file is missing, the request falls through to the parent client.
                e.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Reports a failing URL with its numeric code and description to the error-code statistics
     * event. Failures inside are caught and printed.
     */
    private void sensorDataCode(String originUrl, int code, String reson) {
        try {
            if (mController != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("originUrl", originUrl);
                map.put("code", code + "");
                map.put("reson", reson + "");
                mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂错误码统计", map);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Splits a loaded URL into the fields of the navigation event. about:blank is not parsed, so
     * its host and path stay empty. The param field is the text between the first and second
     * question mark. For example, a?b?c splits into a, b and c, so param is b. Only a code of 200
     * also sends the code200 troubleshooting event.
     */
    private void sensorData(String loadUrl, int code, String reson) {
        Uri uri = null;
        try {

            if (!loadUrl.contains("about:blank")) {
                uri = Uri.parse(loadUrl);
            }
            String url = loadUrl;
            String host = "";
            String path = "";
            String netState = "";

            if (uri != null) {
                host = uri.getHost();
                path = uri.getPath();
            }

            String[] split = url.split("\\?");
            String param = "";
            //host和path拼起来就是原url?前面的，param单独一个字段
            if (split != null && split.length > 1) {
                param = split[1];
            }
            // The network state comes from HeartbeatRunnable and is sent as text.
            netState = HeartbeatRunnable.getNetworkState(ApplicationHelper.getAppContext()) + "";

            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> message = new HashMap<>();
            map.put("host", host);
            map.put("path", path);
            map.put("originUrl", url);
            map.put("param", param);
            map.put("status_code", code + " " + reson);
            map.put("net_state", netState + "");
            if (mController != null) {
                mController.trackEvent("ENGINE_CLASSROOM_TAG:", "h5跳转", map);
                if (code == 200) {
                    message.put("code", "code200");
                    message.put("url", loadUrl);
                    mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂供排障平台", message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the business event for the retry trace. A null URL sends nothing.
     */
    private void traceData(String mess,int errorCode,String urlString, String eventId, String eventName, String eventDes) {
        if(urlString == null){
            return;
        }
        try {
            Uri uri = null;
            HashMap map = new HashMap<>();

            // about:blank has no host, path or query, so those keys are left out.
            if (!urlString.contains("about:blank")) {
                uri = Uri.parse(urlString);
                map.put("$url_host", uri.getHost());
                map.put("$url_path", uri.getPath());
                // Only the query parameter names are reported, not their values.
                map.put("$url_query", uri.getQueryParameterNames().toString());
            }
            map.put("message",mess);
            // A readable code is added only when HostRetryUtils.normalCode has an entry for this
            // error code. The raw number is always sent as number_another.
            if(HostRetryUtils.normalCode != null){
                if(HostRetryUtils.normalCode.get(errorCode) != null){
                    map.put("code",HostRetryUtils.normalCode.get(errorCode));
                }
            }
            map.put("number_another",errorCode);
            map.put("tTraceId",TraceHelperUtil.TRACE_ID);
            map.put("$latest_referrer", urlString);
            map.put("class_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", ""));
            map.put("room_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "engine_roomid", ""));
            map.put("$url", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-originUrl", ""));
            map.put("current_page", TraceHelperUtil.TRACE_INDEX);
            map.put("num1", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_workmode", 0));
            map.put("number_other", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_role", 0));
            map.put("num2", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_apptype", 0));
            mController.trackEvent(EventType.business, eventId, eventName, eventDes, map);
        } catch (Exception e) {
            // If building the map throws, the same event is still sent, with only the exception
            // text as its message.
            HashMap map401 = new HashMap<>();
            map401.put("message","打点出现exception"+ e.toString());
            mController.trackEvent(EventType.business, eventId, eventName, eventDes, map401);
        }
    }



    /**
     * HostRetryUtils.loadIndex works as a once-only gate. The first call, while it is 0, raises it
     * to 1 and reports the time. Every later call returns early until other code resets the index.
     */
    private void sensorDataTime(long time, String loadUrl) {
        if (HostRetryUtils.loadIndex != 0) {
            Vklogger.e( "加载时长不统计");
            return;
        }
        HostRetryUtils.loadIndex++;
        String url = loadUrl;
        Vklogger.e( "加载时长" + time + url);
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            if (uri == null) {
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("time", time + "");
            if (mController != null) {
                mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂页面加载时长originUrl:" + url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
