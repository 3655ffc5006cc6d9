/*
 * Shows a share channel picker, or goes straight to sharing when the share parameters already name
 * a channel, and opens a per-platform route for the chosen channel. Share parameters live in the
 * ShareManager singleton and are read again on every access; if there is no parameter object, the
 * activity finishes at once. Before routing, shareByChannel shows the loading view, stops when
 * offline, and checks that the target app is installed; on any of these failures it reports FAILED
 * to ShareManager and finishes. The platform screen is started for result, and only a
 * SHARE_BACK_CODE result closes this activity.
 */
package com.cyvonex.app.share.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.util.ShareToast;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share_sdk.R;
import com.cyvonex.app.utils.network.NetworkUtils2;

/**
 * Registered under this router path; callers pass isLandscape as an extra to choose the
 * orientation.
 */
@Route(path = "/share/selector")
public class ShareEntryActivity extends FragmentActivity {

    /**
     * Request code used for every platform screen started from here; onActivityResult does not
     * check it.
     */
    public static final int SHARE_REQUEST_CODE = 1000;
    /**
     * Result code a platform screen returns to make this activity finish too; any other result
     * code leaves it open with the loading view shown.
     */
    public static final int SHARE_BACK_CODE = 2000;

    private View chooseChannelLayout;
    private View weixinFriendButton;
    private View weixinTimelineButton;
    private View sinaWeiboButton;
    private View tencentZoneButton;
    private View loadingView;

    /**
     * Filled from the intent by RouterManager.inject; false keeps the portrait orientation.
     */
    @Autowired
    boolean isLandscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero animation resources make the entry appear without a transition; finish does the
        // same on exit.
        overridePendingTransition(0, 0);
        // Injection runs before super.onCreate and before the orientation check, so isLandscape
        // already holds the intent's value there.
        RouterManager.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        if (isLandscape) {
            // Landscape is requested only when it is not already set, while portrait is set every
            // time.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.lib_share_activity_share);
        // getShareInfo reads ShareManager on each call, so a null here means no share is pending
        // and the activity closes without showing anything.
        if (getShareInfo() != null) {
            // Passing true when a channel is preset makes initViews look up only the loading view
            // and skip wiring the picker.
            initViews(getShareInfo().getChannel() != null);
            if (getShareInfo().getChannel() != null) {
                shareByChannel(getShareInfo().getChannel());
            }
        } else {
            finish();
        }
    }

    /**
     * Entry point for both the preset channel and picker clicks; initViews must have run first
     * because showLoading uses loadingView.
     */
    private void shareByChannel(ShareChannel channel){
        showLoading();
        // checkNetwork returns true when the network is unavailable, after showing its own toast,
        // so this branch is the offline case.
        if (checkNetwork(this)) {
            ShareManager.getInstance().onShareResult(channel, ShareResult.FAILED);
            finish();
            return;
        }
        switch (channel) {
            case wechat:
                shareToWechat(ShareChannel.wechat);
                break;
            case moments:
                shareToWechat(ShareChannel.moments);
                break;
            case qqzone:
                shareToQzone();
                break;
            case sina:
                shareToSina();
                break;
            // Channels without a handler show a toast and report FAILED with a null channel rather
            // than the requested one.
            default:
                ShareToast.showToast(this, "暂不支持该渠道分享");
                ShareManager.getInstance().onShareResult(null, ShareResult.FAILED);
                finish();
                break;
        }
    }

    /**
     * Like the other platform methods, this probes for the client app by package name. A
     * NameNotFoundException shows a platform-specific toast, reports FAILED for that channel and
     * closes the activity.
     */
    private void shareToSina(){
        try {
            getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e){
            ShareToast.showToast(this, getString(R.string.lib_share_str_errorcode_no_sina));
            ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.FAILED);
            finish();
            return;
        }
        // Started for result with SHARE_REQUEST_CODE so that onActivityResult can close this
        // activity when the platform screen returns SHARE_BACK_CODE; the orientation flag is
        // forwarded.
        RouterManager.getInstance().buildPostcard("/share/sina")
                .withBoolean("isLandscape", isLandscape)
                .navigation(this, SHARE_REQUEST_CODE);
    }

    private void shareToQzone(){
        try {
            getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e){
            ShareToast.showToast(this, getString(R.string.lib_share_str_errorcode_qq));
            ShareManager.getInstance().onShareResult(ShareChannel.qqzone, ShareResult.FAILED);
            finish();
            return;
        }
        RouterManager.getInstance().buildPostcard("/share/qzone")
                .withBoolean("isLandscape", isLandscape)
                .navigation(this, SHARE_REQUEST_CODE);
    }

    /**
     * Both the friend and moments channels come through here. The channel argument only selects
     * which channel is reported on failure, since the same route is opened either way.
     */
    private void shareToWechat(ShareChannel channel){
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e){
            ShareToast.showToast(this, getString(R.string.lib_share_errcode_no_weixin_app));
            ShareManager.getInstance().onShareResult(channel, ShareResult.FAILED);
            finish();
            return;
        }
        RouterManager.getInstance().buildPostcard("/share/wechat")
                .withBoolean("isLandscape", isLandscape)
                .navigation(this, SHARE_REQUEST_CODE);
    }

    /**
     * When isShowingLoadingIndicator is true, only loadingView is looked up, and the background,
     * cancel and channel buttons get no listeners.
     */
    private void initViews(boolean isShowingLoadingIndicator) {
        loadingView = findViewById(R.id.share_loading);
        if (isShowingLoadingIndicator) {
            return;
        }

        // Tapping the background or the cancel button just closes the activity without reporting a
        // result to ShareManager.
        findViewById(R.id.share_background).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        chooseChannelLayout = findViewById(R.id.rl_choose_channel);
        chooseChannelLayout.setVisibility(View.VISIBLE);

        weixinFriendButton = findViewById(R.id.share_weixin_friend_button);
        weixinFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Writes the chosen channel into the shared ShareManager parameters before
                // sharing, so later readers of those parameters see it.
                getShareInfo().setChannel(ShareChannel.wechat);
                shareByChannel(getShareInfo().getChannel());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        weixinTimelineButton = findViewById(R.id.share_weixin_timeline_button);
        weixinTimelineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getShareInfo().setChannel(ShareChannel.moments);
                shareByChannel(getShareInfo().getChannel());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        sinaWeiboButton = findViewById(R.id.share_sina_weibo_button);
        sinaWeiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getShareInfo().setChannel(ShareChannel.sina);
                shareByChannel(getShareInfo().getChannel());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tencentZoneButton = findViewById(R.id.share_tencent_zone_button);
        tencentZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getShareInfo().setChannel(ShareChannel.qqzone);
                shareByChannel(getShareInfo().getChannel());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and consumes the event, going through the overridden finish so no
        // exit animation plays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the zero transition replaces the default exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so any child result equal to SHARE_BACK_CODE closes this
        // activity.
        if(resultCode == SHARE_BACK_CODE){
            finish();
        }
    }

    private ShareContent getShareInfo() {
        return ShareManager.getInstance().getShareParams();
    }

    private void showLoading() {
        // Throws a NullPointerException if called before initViews has assigned loadingView.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showLoadingIndicator() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /** 无网络时提示并返回 true */
    private boolean checkNetwork(Context context) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // The cast requires context to be an Activity; the only caller passes this.
            ShareToast.showToast((Activity) context, getString(R.string.lib_share_network_error_hint));
            return true;
        }
        return false;
    }
}
