/*
 * Shows a home web page in a HyperWebView with a loading/error overlay on top of it. onCreateView
 * binds the views and calls initWebView, which sets up the web view and its clients and starts the
 * first load through loadUrl. Progress and page-finished callbacks hide the overlay. Qualifying
 * errors switch the overlay to its error state and blank the page, and the reload button calls
 * loadUrl again with the last URL. The fragment and its inner client share the flags canShowError,
 * isError and isDestroy; onDestroyView sets isDestroy and only onResume clears it.
 */
package com.cyvonex.nezha.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.libs.hyper.webview.HyperWebViewClient;
import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.share.WXShare;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class IndexFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "NezhaWebClient";

    @BindView(R.id.hyperView)
    HyperWebView hyperView;
    /**
     * Last URL passed to loadUrl; the reload button loads it again.
     */
    public String loadUrl;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.layout_loading_index)
    RelativeLayout layoutLoading;
    Unbinder unbinder;
    @BindView(R.id.iv_load)
    GifImageView giv_load;
    @BindView(R.id.btn_reload)
    TextView btnReload;
    private View view;

    /**
     * Reset to true by every loadUrl and set false once progress reaches 80 to 99, after which
     * errors no longer bring up the error state.
     */
    private boolean canShowError = true;

    public IndexFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index, container, false);

        // Fills every @BindView field, so it must run before btnReload is used and before
        // initWebView; the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        btnReload.setOnClickListener(this);

        initWebView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the only place the flag is cleared, so on a recreated view the first
        // setLoadStatusLoadingOrError from onCreateView returns early if the previous view was
        // destroyed.
        isDestroy = false;

        LogUtils.logDebug("IndexFragment", "onResume");
    }

    private void initWebView() {
        WebSettings settings = hyperView.getSettings();
        settings.setDomStorageEnabled(true);                    // 开启Dom Storage存储方式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);    // 允许自动播放音频内容
        settings.setUseWideViewPort(true);                      // 自适应屏幕
        settings.setJavaScriptEnabled(true);                    // 支持JS交互，打开权限

        // Remote debugging of web contents is turned on only when the app is built as debuggable.
        if ((hyperView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HyperWebView.setWebContentsDebuggingEnabled(true);
        }

        // The web view observes the view lifecycle rather than the fragment's own, so it follows
        // each inflated view.
        getViewLifecycleOwner().getLifecycle().addObserver(hyperView);

        hyperView.setWebViewClient(new NezhaWebClient());

        hyperView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.logDebug("onProgressChanged--" + newProgress);
                // The overlay is hidden at 80 percent so the page shows while the rest loads; the
                // null check covers callbacks that arrive after unbind.
                if (newProgress >= 80 && layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }

                // Example: progress 50 leaves canShowError true, and progress 85 sets it false
                // until the next loadUrl; a load that jumps straight to 100 leaves it true.
                if (newProgress >= 80 && newProgress != 100) {
                    canShowError = false;
                }

            }

        });

        // The first load goes through loadUrl so that loadUrl is stored for the reload button.
        loadUrl(NetApi.getWebHost() + "/web/home");
    }


    /**
     * An inner, non-static class, so it reads and writes the fragment's flags and views directly.
     */
    public class NezhaWebClient extends HyperWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logDebug("NezhaWebClient", "home_onPageFinished");
            if (layoutLoading != null) {
                // isError stays true from showErrorPage until the next loadUrl, so a page
                // finishing after an error keeps the overlay shown.
                layoutLoading.setVisibility(isError ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.logDebug("shouldOverrideUrlLoading", url);
            if (url.startsWith("weixin://")) { //如果是跳转微信，则不处理
                if (!WXShare.isWXAppInstalled(getActivity())) {
                    return true;
                }

                Intent intent;
                // startActivity throws when no activity handles the scheme; the exception is
                // ignored and the link is still consumed.
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    //防止没有安装的情况
                }
                LogUtils.logDebug("shouldOverrideUrlLoading--url.startsWith url= " + url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors after the view is destroyed are ignored, without calling super.
            if (isDestroy) {
                return;
            }
            // This overload acts only on API 23 and up and the older overload only below 23, so
            // each device tracks and shows an error through one of them.
            if (Build.VERSION.SDK_INT >= 23) {
                // getClass() runs on the client instance, so the reported name is that of the
                // inner client class.
                EventTracker.trackAppWebLoadFail(view.getUrl(), error.getErrorCode(), error.getDescription().toString(), getClass().getSimpleName());
                LogUtils.logDebug(TAG, "onReceivedError***3****" + error.getErrorCode());
                // Only main-frame failures with a code accepted by CacheDirs.isValidCode swap in
                // the error state; subresource errors are only tracked.
                if (canShowError && request.isForMainFrame() && CacheDirs.isValidCode(error.getErrorCode())) {
                    setLoadStatusLoadingOrError(false);
                    showErrorPage(view);
                }
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (isDestroy) {
                return;
            }
            if (Build.VERSION.SDK_INT < 23) {
                EventTracker.trackAppWebLoadFail(failingUrl, errorCode, description, getClass().getSimpleName());
                LogUtils.logDebug(TAG, "onReceivedError***4***" + errorCode);
                // This older callback has no main-frame test; only canShowError and the code check
                // gate the error state.
                if (canShowError && CacheDirs.isValidCode(errorCode)) {
                    showErrorPage(view);
                    setLoadStatusLoadingOrError(false);
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 显示本地错误界面
         */
        public void showErrorPage(WebView view) {
            // Set before loading the blank data so that onPageFinished keeps the overlay visible.
            isError = true;
            view.loadData("", "text/html", "UTF-8");
        }
    }

    boolean isError = false;

    /**
     * 加载url
     */
    public void loadUrl(String loadUrl) {
        // The per-load flags are reset first; layoutLoading is used without a null check, so this
        // needs bound views.
        canShowError = true;
        layoutLoading.setVisibility(View.VISIBLE);
        isError = false;
        this.loadUrl = loadUrl;
        // Switches the overlay to the loading graphic and hides the reload button before the
        // request starts.
        setLoadStatusLoadingOrError(true);
        LogUtils.logDebug("IndexFragment load url", loadUrl);
        hyperView.load(loadUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; later web callbacks rely on isDestroy and the null checks.
        unbinder.unbind();
        isDestroy = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reload) {
            loadUrl(loadUrl);
        }
    }

    boolean isDestroy = false;

    /**
     * 设置loading或者是error状态
     */
    private void setLoadStatusLoadingOrError(boolean isLoad) {
        if (isDestroy) {
            return;
        }

        // When this fragment's activity is not the current one, the overlay is just hidden and the
        // graphics are left alone.
        if (BaseActivityLifecycle.getCurrentActivity() != getActivity()) {
            layoutLoading.setVisibility(View.GONE);
            return;
        }

        try {
            if (giv_load == null || tvProgress == null || btnReload == null) {
                return;
            }

            // The old GIF is stopped and its native memory released before a new image is set; a
            // drawable that is not a GifDrawable throws here and is swallowed by the catch.
            GifDrawable gifFromDrawable = (GifDrawable) giv_load.getDrawable();
            if (gifFromDrawable != null) {
                gifFromDrawable.stop();
                gifFromDrawable.recycle();
            }

            // Loading hides the reload button with INVISIBLE, keeping its space; error shows it,
            // so the user can call loadUrl again.
            if (isLoad) {
                tvProgress.setText(getResources().getString(R.string.loading));
                giv_load.setImageResource(R.drawable.status_loading);
                // Read again because setImageResource replaced the drawable.
                gifFromDrawable = (GifDrawable) giv_load.getDrawable();
                if (gifFromDrawable != null) {
                    gifFromDrawable.start();
                }
                btnReload.setVisibility(View.INVISIBLE);
            } else {
                tvProgress.setText(getResources().getString(R.string.load_error));
                giv_load.setImageResource(R.drawable.status_error);
                gifFromDrawable = (GifDrawable) giv_load.getDrawable();
                if (gifFromDrawable != null) {
                    gifFromDrawable.start();
                }
                btnReload.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

    }
}
