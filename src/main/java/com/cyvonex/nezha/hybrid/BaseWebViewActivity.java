/*
 * Hosts a web page in a HyperWebView, with a configurable title bar, a loading/error overlay and
 * native hooks for payment, sharing, login and image saving. A caller starts a page with loadUrl,
 * which resets load state, sets cookies and loads. The chrome client and NezhaWebClient then drive
 * the overlay, the title and the error page through the shared fields pageLoadOk, errorShown and
 * url. Native events arrive on EventBus through the @Subscribe methods, most of which act only
 * while this activity is the current one, and native code calls back into the page with callJs.
 */
package com.cyvonex.nezha.hybrid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.libs.hyper.webview.HyperWebViewClient;
import com.cyvonex.libs.hyper.webview.NativeCallback;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.AddCoinBean;
import com.cyvonex.nezha.bean.StringPairHolder;
import com.cyvonex.nezha.bean.TitleBarConfigBean;
import com.cyvonex.nezha.bean.UnusedBeanStub;
import com.cyvonex.nezha.course.CoinAddDialog;
import com.cyvonex.nezha.fm.FmPlayerManager;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.dialog.VKDialog;
import com.cyvonex.nezha.utils.share.WXShare;
import com.cyvonex.nezha.view.CircleProgressBar;
import com.cyvonex.pay.gateway.PayManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressLint("NewApi")
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener, View.OnScrollChangeListener {

    /**
     * Visible to subclasses; assigned in initWebView and destroyed in onDestroy.
     */
    protected HyperWebView webView;
    private RelativeLayout loadingLayout;
    /**
     * Last URL given to loadUrl; the reload button reuses it, and onResume and onDestroy compare
     * it with known pages.
     */
    private String url;
    private TextView reloadButton;
    private TextView progressText;
    private GifImageView loadingGif;
    /**
     * Read from the isShowBar extra; when false, loadUrl and onPageFinished leave the title layout
     * untouched.
     */
    private boolean showTitleBar = true;
    private WXShare wxShare;
    /**
     * Comes from the config extra or from a later TitleBarConfigBean event; when null, titles come
     * from the page and no bar mode applies.
     */
    private TitleBarConfigBean titleBarConfig;
    private CircleProgressBar progressBar;
    /**
     * Kept so that onDestroy can pause an image download that is still running.
     */
    private BaseDownloadTask downloadTask = null;

    private static final String TAG = "BaseWebViewActivity";

    /**
     * Reset to true by loadUrl and cleared once progress passes 80 without reaching 100; the error
     * callbacks show the error page only while it is true.
     */
    protected boolean pageLoadOk = true;
    /**
     * Set by showErrorPage so that onPageFinished keeps the overlay visible and the title hidden;
     * loadUrl clears it.
     */
    boolean errorShown = false;
    /**
     * While true, hasStoragePermissions reports false, so the next storage request also asks for
     * the notification permissions; that request clears it.
     */
    boolean needNotificationPermission = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before inflateContent because the bar flag shapes the layout and
        // initViews applies the config; no page is loaded here, that waits for loadUrl.
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        showTitleBar = getIntent().getBooleanExtra("isShowBar", true);
        titleBarConfig = (TitleBarConfigBean) getIntent().getSerializableExtra("config");
        inflateContent(R.layout.activity_web, showTitleBar);
        initViews();
        initWebView();
        BaseActivityLifecycle.onActivityCreated(this);

    }
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_loading);
        loadingGif = findViewById(R.id.iv_load);
        reloadButton = findViewById(R.id.btn_reload);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBarWeb);
        reloadButton.setOnClickListener(this);
        applyTitleConfig();

    }

    /**
     * Called from initViews and again from onTitleConfig; a null config changes nothing.
     */
    private void applyTitleConfig() {
        if (titleBarConfig == null) {
            return;
        }
        // With title type 1 the config's H5 title is used; with type 0 or no config,
        // onPageFinished and shouldOverrideUrlLoading take the page's own title instead.
        if (titleBarConfig.getNavBarTitle() != null && titleBarConfig.getNavBarTitle().getNavBarTitleType() == 1) {
            setBarTitle("" + titleBarConfig.getNavBarTitle().getH5Title());
        }
        titleBar.setConfigBean(titleBarConfig);
        if(titleBarConfig.getTopBarMode() == 1 || titleBarConfig.getTopBarMode() == 2) {//全屏透明
            contentLayout.setPadding(0,0,0,0);
            titleBar.setBackgroundAlpha(0);
        }
    }
    private void initWebView() {
        // Registered here and unregistered in onDestroy.
        wxShare = new WXShare(this);
        wxShare.register();
        webView = (HyperWebView)findViewById(R.id.hyperView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging follows the app's debuggable flag, so it is off in non-debuggable
        // builds.
        HyperWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebViewClient(new NezhaWebClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.logDebug("onProgressChanged--" + newProgress);
                // For example, progress 85 hides the overlay and clears pageLoadOk, while progress
                // 100 hides the overlay and leaves pageLoadOk as it was.
                if (newProgress >= 80 && loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (newProgress >= 80 && newProgress != 100) {
                    pageLoadOk = false;
                }
            }

        });
        // Long presses go through WebViewLongClickListener to handleLongClick.
        webView.setOnLongClickListener(new WebViewLongClickListener(this));
        webView.setOnScrollChangeListener(this);
    }

    /**
     * Returns true for any WebView long press, so the press is consumed even when the target is
     * not an image; only image and image-link hits open the save dialog.
     */
    boolean handleLongClick(View view) {
        if (!(view instanceof WebView)) {
            return false;
        }
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() ==
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (activity == null) {
                return true;
            }
            // For image hits, getExtra holds the image URL, which SaveImageConfirmListener later
            // passes to saveImage.
            String imageUrl = result.getExtra();
            VKDialog dialog = new VKDialog(activity);
            dialog.setMessage("保存图片到相册？")
                    .setConfirmButton("确定", new SaveImageConfirmListener(this, imageUrl))
                    .setCancelButton("取消", null)
                    .show();
        }
        return true;
    }

    /**
     * Called when the dialog is confirmed; the download starts only while this activity is the
     * current one, and otherwise the call does nothing.
     */
    final void saveImage(String imageUrl){
        if (hasStoragePermissions()) {
            if (activity == null || BaseActivityLifecycle.getCurrentActivity() != activity) {
                return;
            }
            // The task is stored so onDestroy can pause it; progressBar shows its progress.
            downloadTask = DownLoadUtil.downloadImage(activity, imageUrl, progressBar,true, new DownLoadUtil.OnDownLoadListener() {
                @Override
                public void onSuccess(File file) {
                    ToastUtils.showToast("保存成功");
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.showToast(BaseApplication.getContext(),"保存失败");

                }
            });
        } else {
            // Without the permissions nothing is saved on this call; only the permission request
            // is made.
            requestStoragePermissions();
        }
    }

    @Override
    public void onClickRight() {
        // Only right items of type 1 act: action type 0 routes to the item's action, and type 1
        // sends the webview_right_item_clicked event to the page.
        if(titleBarConfig != null && titleBarConfig.getRightItem() != null && titleBarConfig.getRightItem().getRightItemType() == 1) {
            if(titleBarConfig.getRightItem().getActionType() == 0){
                Router.startActivity(titleBarConfig.getRightItem().getAction());
            }else if(titleBarConfig.getRightItem().getActionType() == 1) {
                LogUtils.logDebug("---ld----调起桥连接----webview_right_item_clicked");
                callJs("event", "webview_right_item_clicked");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // PayManager sees the result before the base class does.
        PayManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // For the activity page, FmPlayerManager records this activity as present until onDestroy
        // clears it.
        if(url.equals(NetApi.getActivityUrl()) && webView != null && !TextUtils.isEmpty(url)){
            FmPlayerManager.isActivityExist = true;
            FmPlayerManager.currentActivity = activity;
        }
        // The task red-dot flag is cleared each time the mission center page resumes.
        if(url.endsWith("/web/mission_center")){
            LogUtils.logDebug("---ld----loadUrl----/web/mission_center");
            AppPreferences.setTaskRedShow(false);
        }
        // The flag is cleared after use, so the return event is posted and sent to the page once
        // each time the flag is set.
        if(AppPreferences.isWxToForeground()){
            EventBus.getDefault().post(new BusEvent(BusEvent.Type.RETURN_FROM_WX,"",""));
            LogUtils.logDebug("---ld----调起桥连接----resume---post");
            callJs("event","backToForeground");
            AppPreferences.setWxToForeground(false);
        }
    }
    /**
     * Empty or null URLs are ignored. Each load resets pageLoadOk and errorShown, so a reload can
     * show the error page again, and hides the title layout until onPageFinished decides.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtils.logDebug("BaseWebViewActivity-----", url);
        pageLoadOk = true;
        if (showTitleBar) {
            titleBar.setTitleLayoutShow(false);
        }
        errorShown = false;
        this.url  = url;
        //进入活动页且没有notification权限时，标记需要申请该权限
        if(this.url.equals(NetApi.getActivityUrl()) && !hasNotificationPermissions()){
            needNotificationPermission = true;
        }
        showLoading(true);
        // Cookies are set before the load so that the first request carries them.
        CookieUtil.setWebCookies(url);
        webView.load(url);
        // needNotificationPermission is set above, before this check, so hasStoragePermissions
        // reports false and the request made here includes the notification permissions.
        if (!hasStoragePermissions()) {
            requestStoragePermissions();
        }
        // The choice and activity pages get a 25dp top margin on the web view.
        if(url.equals(NetApi.getChoiceUrl()) || url.equals(NetApi.getActivityUrl())){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webView.getLayoutParams();
            params.setMargins(0, DensityUtils2.dpToPx(activity,25) ,0, 0);
        }

    }

    public void callJs(String topic, String args) {
        // Passes an empty JSON object as arguments; the callback only logs what comes back.
        webView.invokeJsMethod(topic, args, new JSONObject(), new NativeCallback() {


            @Override
            public void onInvoking(JSONObject object) {
                LogUtils.logDebug("调用js----"+object.toString());
            }
        });
    }

    protected void setPageTitle(String title) {
        // Null titles and titles starting with http, such as a URL shown in place of a title, are
        // not set.
        if (title != null && !title.startsWith("http")) {
            titleBar.setTitle(title);
        }
        LogUtils.logDebug("设置title=" + title + " url=" + webView.getOriginalUrl());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewID = view.getId();
        // Only the reload button is handled; it goes back through loadUrl, which puts the overlay
        // back into its loading state.
        switch (viewID) {
            case R.id.btn_reload:
                loadUrl(url);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(titleBarConfig != null && titleBarConfig.getTopBarMode() == 2){ //内部滚动，带渐变
            // Alpha follows the scroll offset and stops at 255: scrollY 100 gives 100, and scrollY
            // 400 gives 255.
            int alpha = scrollY > 255 ? 255 : scrollY;
            titleBar.setBackgroundAlpha(alpha);
        }
    }

    /**
     * Sets the title and overlay when a load finishes, sends special URLs to native screens, and
     * turns main-page load errors into the error overlay.
     */
    public class NezhaWebClient         extends HyperWebViewClient  {


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtils.logDebug(TAG, "onPageFinished--" + "url=" + webView.getOriginalUrl());
            if (null == titleBarConfig || (titleBarConfig.getNavBarTitle() != null && titleBarConfig.getNavBarTitle().getNavBarTitleType() == 0)) {
                setPageTitle(webView.getTitle());
            }
            // After a normal load the overlay hides; after the blank load from showErrorPage,
            // errorShown keeps it visible with its reload button and keeps the title hidden.
            loadingLayout.setVisibility(errorShown ? View.VISIBLE : View.GONE);
            boolean hideTitle = errorShown || !showTitleBar;
            if (showTitleBar) {
                titleBar.setTitleLayoutShow(!hideTitle);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The choice URL reopens in a new browser screen without a title bar, and this screen
            // closes with no animation.
            if(url.equals(NetApi.getChoiceUrl())){
                Bundle bundel = new Bundle();
                bundel.putBoolean("isShowBar",false);
                Router.openBrowser(url,bundel);
                finish();
                overridePendingTransition(0,0);
                return true;
            }else if(url.startsWith("https://mobile.app.example/entry/h5logincenter")) {
                LoginManager.navigateToLogin();
                overridePendingTransition(0,0);
                LogUtils.logDebug("--shouldOverrideUrlLoading--数图需要跳转登录页--url--" + url);
                return true;
            }
            if (null == titleBarConfig || (titleBarConfig.getNavBarTitle() != null && titleBarConfig.getNavBarTitle().getNavBarTitleType() == 0)) {
                setPageTitle(view.getTitle());
            }
            LogUtils.logDebug("shouldOverrideUrlLoading", url);
            // Payment URLs that PayManager intercepts are consumed here.
            boolean isTrue = PayManager.getInstance().shouldInterceptUrl(view, url);
            if (isTrue) {
                return true;
            }
            // weixin URLs are always consumed: nothing happens without an activity or when WXShare
            // reports the app is missing, and a failure to start the view intent is ignored.
            if (url.startsWith("weixin://")) {
                if (activity == null || !WXShare.isWxInstalled(activity)) {
                    return true;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction( Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e) {
                }
                LogUtils.logDebug("shouldOverrideUrlLoading--url.startsWith url= " + url + " isTrue =" + isTrue);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {


            // Each overload is gated by API level, so only one of the two acts on any given
            // device, even though the super call here may reach the legacy overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                EventTracker.trackAppWebLoadFail(webView.getUrl(),error.getErrorCode(),error.getDescription().toString(),getClass().getSimpleName());
                // Only main-frame errors with a code accepted by CacheDirs.isValidCode, and only
                // while pageLoadOk holds, replace the page with the error overlay.
                if (pageLoadOk && request.isForMainFrame() && CacheDirs.isValidCode(error.getErrorCode())) {
                    showLoading(false);
                    showErrorPage(webView);
                }
                LogUtils.logDebug(TAG, "onReceivedError***3****" + error.getErrorCode());
            }
            super.onReceivedError(webView, request, error);

        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            // This overload has no main-frame check, so any accepted error code shows the error
            // page while pageLoadOk holds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                EventTracker.trackAppWebLoadFail(failingUrl,errorCode,description,getClass().getSimpleName());
                if (pageLoadOk && CacheDirs.isValidCode(errorCode)) {
                    showLoading(false);
                    showErrorPage(webView);
                }
                LogUtils.logDebug(TAG, "onReceivedError***4***" + errorCode);
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);

        }

        /**
         * Marks the error and replaces the page with empty HTML; onPageFinished for that blank
         * load then keeps the overlay shown.
         */
        public void showErrorPage(WebView webView) {
            errorShown = true;
            webView.loadData("", "text/html", "UTF-8");
        }

    }
    /**
     * When another activity is in front, the overlay is only hidden. Otherwise the current GIF is
     * stopped and recycled before the swap: true shows the loading GIF and hides reload, and false
     * shows the error GIF with reload visible.
     */
    private void showLoading(boolean isLoading) {
        if (BaseActivityLifecycle.getCurrentActivity() != activity) {
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        if (loadingGif == null || progressText == null || reloadButton == null) {
            return;
        }
        // The same GifDrawable cast is made on both status drawables set below.
        GifDrawable gifDrawable = (GifDrawable) loadingGif.getDrawable();
        gifDrawable.stop();
        gifDrawable.recycle();
        if (isLoading) {
            progressText.setText(getResources().getString(R.string.loading));
            loadingGif.setImageResource(R.drawable.status_loading);
            ((GifDrawable) loadingGif.getDrawable()).start();
            reloadButton.setVisibility(View.INVISIBLE);
        } else {
            progressText.setText(getResources().getString(R.string.load_error));
            loadingGif.setImageResource(R.drawable.status_error);
            ((GifDrawable) loadingGif.getDrawable()).start();
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while this activity is current: it steps back in the page history if it can, and
     * otherwise closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebCloseActivity(UnusedBeanStub bean) {
        if(BaseActivityLifecycle.getCurrentActivity() == activity) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        LogUtils.logDebug("收到--返回键----movetoback");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleConfig(TitleBarConfigBean bean) {
        LogUtils.logDebug("收到--JsCallNative----onCommonTitleConfig");
        try {
            // For the current activity the title config is replaced and applied again; Gson only
            // serves the log line, and any exception is printed rather than passed on.
            if (BaseActivityLifecycle.getCurrentActivity() == activity) {
                titleBarConfig = bean;
                applyTitleConfig();
                Gson gson = new Gson();
                LogUtils.logDebug("收到--JsCallNative----onCommonTitleConfig--" + gson.toJson(bean));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAddCoinDialog(AddCoinBean bean) {
        LogUtils.logDebug("收到---ld--showAddCoinDialog");
        // Unlike the other handlers, this one does not check for the current activity; a null bean
        // is ignored.
        if(bean != null){
            CoinAddDialog.create(activity).setCoinData(bean.getTotalCoin(),bean.getAddCoin(),bean.isReachMaxi()).show();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebJumpMiniProgram(StringPairHolder bean) {
        // Compares with this rather than activity; when WXShare reports the app is missing, a
        // toast asks the user to install it.
        if(BaseActivityLifecycle.getCurrentActivity() == this) {
            if (WXShare.isWxInstalled(this)) {
                wxShare.launchMiniProgram(bean.getFirst(), bean.getSecond(), bean.getCount());
            } else {
                ToastUtils.showToast("请先安装微信");
            }
            LogUtils.logDebug("收到--JsCallNative----callWechatMiniProgram");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initWebView; afterwards any running download is paused,
        // the web view is destroyed, and the FmPlayerManager state set in onResume is cleared for
        // the activity page.
        wxShare.unregister();
        BaseApplication.initSpeechConfig();
        BaseActivityLifecycle.onActivityDestroyed(this);
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
        webView.removeAllViews();
        webView.destroy();
        if(url.equals(NetApi.getActivityUrl())){
            FmPlayerManager.isActivityExist = false;
            FmPlayerManager.currentActivity = null;
        }
    }

    private void requestStoragePermissions() {
        // Both branches use request code 10. With the flag set, the notification permissions are
        // added and the flag is cleared, so later requests ask for storage only.
        if(needNotificationPermission){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NOTIFICATION_POLICY,Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE}, 10);
            needNotificationPermission = false;
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);

        }
    }

    private boolean hasStoragePermissions() {
        int storagePermissionState = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermissionState = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage counts as granted only when both the read and the write permission are granted.
        boolean isHaveStoragePermission = (storagePermissionState == PackageManager.PERMISSION_GRANTED && readStoragePermissionState == PackageManager.PERMISSION_GRANTED);
        // Reports false until the combined request with the notification permissions has been
        // made.
        return isHaveStoragePermission && !needNotificationPermission;
    }

    private boolean hasNotificationPermissions() {
        LogUtils.logDebug("requestNotificationPermission--start");
        int  policyPermissionState = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        int  listenerPermissionState = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);
        // Both notification permissions must be granted; loadUrl uses this result for the activity
        // page.
        boolean isHaveNotificationPermission = (policyPermissionState == PackageManager.PERMISSION_GRANTED && listenerPermissionState == PackageManager.PERMISSION_GRANTED);
        LogUtils.logDebug("requestNotificationPermission--isHave--" + isHaveNotificationPermission);
        return isHaveNotificationPermission;
    }
}
