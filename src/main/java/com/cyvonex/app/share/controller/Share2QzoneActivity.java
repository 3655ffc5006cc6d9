/*
 * Runs a single Qzone share as a short-lived screen with no transition animations. onCreate sets
 * orientation and layout, then reads the shared ShareContent from ShareManager and finishes at
 * once if there is none. startShare logs a channel-click analytics event. When ShareManager has
 * tracking enabled, it waits for ShareUtils.trackClick to allow the share before shareWithTencent
 * builds an SDK Bundle by content type. The SDK result comes back through onActivityResult into
 * qzoneListener, which logs a success event, may run a second tracking step, reports SUCCESS,
 * FAILED or CANCEL to ShareManager and finishes. Tracking callbacks check the destroyed flag, so
 * they do nothing after onDestroy.
 */
package com.cyvonex.app.share.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.share.helper.ShareUtils;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share.model.ShareType;
import com.cyvonex.app.share.util.ShareStrings;
import com.cyvonex.app.share.util.ShareToast;
import com.cyvonex.app.share_sdk.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * === 分享至QQ空间 ===
 */
@Route(path = "/share/qzone")
public class Share2QzoneActivity extends FragmentActivity {

    /**
     * Progress overlay from the shared layout; it is shown only while a tracking request is
     * pending and hidden when that request's callback runs.
     */
    private View loadingView;
    /**
     * Set in onDestroy and read by the tracking callbacks, which can arrive after the screen is
     * gone; they return early instead of touching views or finishing again.
     */
    private boolean destroyed = false;

    /**
     * Filled from the Intent by the injector during onCreate; true forces landscape and false
     * forces portrait.
     */
    @Autowired
    boolean isLandscape = false;

    @Override
    protected void onCreate(Bundle bundle) {
        // Zero resources turn off the enter animation; finish does the same for the exit.
        overridePendingTransition(0, 0);
        // Injection runs before the orientation check below, so isLandscape already holds the
        // caller's value.
        RouterManager.getInstance().inject(this);

        super.onCreate(bundle);
        // Landscape is requested only when it is not already set, while portrait is requested
        // every time isLandscape is false.
        if (isLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.lib_share_activity_share_common);
        loadingView = findViewById(R.id.share_loading);
        loadingView.setVisibility(View.GONE);
        // Result code 2000 is set up front, so the caller receives it whichever path ends the
        // screen.
        setResult(2000);

        // Without share content there is nothing to send, so the screen closes before any
        // analytics or SDK call.
        if (getShareInfo() == null) {
            finish();
            return;
        }

        startShare();
    }

    private void startShare(){
        // Click analytics are sent before any share attempt; a JSONException is swallowed, so the
        // event still goes out with whatever properties were put before the failure.
        JSONObject shareChannelClick = new JSONObject();
        try {
            shareChannelClick.put("click_id", "parent_app_picksharechannel_click");
            shareChannelClick.put("sharechannel_id", "sharechannel_Qzone");
            shareChannelClick.put("click_content", ShareManager.getInstance().getShareTitle());
            shareChannelClick.put("$url", ShareManager.getInstance().getPageUrl());
            shareChannelClick.put("app_kid_id",ShareManager.getInstance().getAppKidId());
        } catch (JSONException e) {
        }
        SensorEventTracker.trackEventWithProperties(this, "app_click", shareChannelClick);

        // With tracking on, the share waits on trackClick. Continuing hides the loader and shares.
        // Failing shows the deny toast if allowed, reports FAILED and finishes without ever
        // opening the SDK.
        if (ShareManager.getInstance().isTrackEnabled()) {
            loadingView.setVisibility(View.VISIBLE);
            ShareUtils.getInstance(this).trackClick(Share2QzoneActivity.this, "sharechannel_Qzone",ShareManager.getInstance().getDisplayTitle(), ShareManager.getInstance().getPageUrl() , ShareManager.getInstance().getAppKidId(),ShareManager.getInstance().getParentId(),new ShareUtils.OnTrackInterface() {
                        @Override
                        public void onTrackContinue() {
                            // The request can complete after the screen is destroyed; returning
                            // here keeps it from touching the loader or starting a share on a dead
                            // Activity.
                            if (destroyed) {
                                return;
                            }
                            loadingView.setVisibility(View.GONE);
                            shareWithTencent();
                        }

                        @Override
                        public void onTrackFailed() {
                            if (destroyed) {
                                return;
                            }
                            loadingView.setVisibility(View.GONE);
                            if (getShareInfo().getShowToast()) {
                                ShareToast.showToast(Share2QzoneActivity.this, getString(R.string.lib_share_errcode_deny));
                            }
                            ShareManager.getInstance().onShareResult(ShareChannel.qqzone, ShareResult.FAILED);
                            Share2QzoneActivity.this.finish();
                        }
                    }
            );
        } else {
            // Tracking off: share at once, with no loader shown.
            shareWithTencent();
        }
    }

    private void shareWithTencent() {
        // A new SDK instance is created for each share, bound to the application context rather
        // than to this Activity.
        Tencent tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        final Bundle params = new Bundle();
        // Three paths: img goes to shareToQzone with an image list, while audio and every other
        // type go to shareToQQ with the same keys, differing only in the req_type value.
        if (getShareInfo().getType() == ShareType.img) {
            params.putString("title", getShareInfo().getTitle());
            params.putString("summary", getShareInfo().getDescription());
            params.putString("targetUrl", getShareInfo().getLink());
            // The list holds at most one URL: imageUrl if non-empty, else fallbackImageUrl if
            // non-empty. Otherwise it stays empty and is still passed.
            ArrayList<String> imageUrls = new ArrayList<>();
            if (!ShareStrings.isEmpty(getShareInfo().getImageUrl())) {
                imageUrls.add(getShareInfo().getImageUrl());
            } else if (!ShareStrings.isEmpty(getShareInfo().getFallbackImageUrl())) {
                imageUrls.add(getShareInfo().getFallbackImageUrl());
            }
            params.putStringArrayList("imageUrl", imageUrls);
            tencentApi.shareToQzone(Share2QzoneActivity.this, params, qzoneListener);
        } else if(getShareInfo().getType() == ShareType.audio) {
            params.putInt("req_type", 2);
            params.putString("imageUrl",getShareInfo().getImageUrl());
            params.putString("targetUrl", getShareInfo().getLink());
            params.putString("title", getShareInfo().getTitle());
            params.putString("summary", getShareInfo().getDescription());
            // appName comes from this module's resources, not from ShareContent.
            params.putString("appName", getString(R.string.app_name));
            params.putInt("cflag", 1);
            tencentApi.shareToQQ(Share2QzoneActivity.this, params, qzoneListener);
        } else {
            params.putInt("req_type", 1);
            params.putString("imageUrl",getShareInfo().getImageUrl());
            params.putString("targetUrl", getShareInfo().getLink());
            params.putString("title", getShareInfo().getTitle());
            params.putString("summary", getShareInfo().getDescription());
            params.putString("appName", getString(R.string.app_name));
            params.putInt("cflag", 1);
            tencentApi.shareToQQ(Share2QzoneActivity.this, params, qzoneListener);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to the SDK together with qzoneListener is what fires onComplete,
        // onError or onCancel; without it the screen would never learn the outcome or finish.
        Tencent.onActivityResultData(requestCode, resultCode, data, qzoneListener);
    }

    /**
     * Used by all three share calls and by the result forwarding; each callback reports to
     * ShareManager under ShareChannel.qqzone.
     */
    private IUiListener qzoneListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A success analytics event is logged before any tracking step; JSON errors are
            // ignored, as in startShare.
            JSONObject properties = new JSONObject();
            try {
                properties.put("trigger_id", "parent_app_pickshare_success_trigger");
                properties.put("trigger_content", ShareManager.getInstance().getShareTitle());
                properties.put("sharechannel_id", "sharechannel_Qzone");
                properties.put("$url", ShareManager.getInstance().getPageUrl());
                properties.put("app_kid_id", ShareManager.getInstance().getAppKidId());
            } catch (JSONException e) {
            }
            SensorEventTracker.trackEventWithProperties(Share2QzoneActivity.this, "app_trigger", properties);
            // With tracking on, success is reported only after trackTrigger continues. On failure,
            // ShareUtils shows a dialog given the SUCCESS result, and this callback neither
            // reports nor finishes on its own.
            if (ShareManager.getInstance().isTrackEnabled()) {
                loadingView.setVisibility(View.VISIBLE);
                ShareUtils.getInstance(Share2QzoneActivity.this).trackTrigger(Share2QzoneActivity.this,"sharechannel_Qzone",  ShareManager.getInstance().getDisplayTitle(), ShareManager.getInstance().getPageUrl() ,
                        ShareManager.getInstance().getAppKidId(),ShareManager.getInstance().getParentId(), new ShareUtils.OnTrackInterface() {
                            @Override
                            public void onTrackContinue() {
                                if (destroyed) {
                                    return;
                                }
                                loadingView.setVisibility(View.GONE);
                                if (getShareInfo().getShowToast()) {
                                    ShareToast.showToast(Share2QzoneActivity.this, getString(R.string.lib_share_errcode_success));
                                }
                                ShareManager.getInstance().onShareResult(ShareChannel.qqzone, ShareResult.SUCCESS);
                                Share2QzoneActivity.this.finish();
                            }

                            @Override
                            public void onTrackFailed() {
                                if (destroyed) {
                                    return;
                                }
                                loadingView.setVisibility(View.GONE);
                                ShareUtils.getInstance(Share2QzoneActivity.this).showTrackFailedDialog2(Share2QzoneActivity.this, ShareChannel.qqzone, ShareResult.SUCCESS);
                            }
                        });
            } else {
                // Tracking off: toast if allowed, report SUCCESS and close right away.
                if (getShareInfo().getShowToast()) {
                    ShareToast.showToast(Share2QzoneActivity.this, getString(R.string.lib_share_errcode_success));
                }
                ShareManager.getInstance().onShareResult(ShareChannel.qqzone, ShareResult.SUCCESS);
                Share2QzoneActivity.this.finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Unlike onCancel, an error may show the deny toast before FAILED is reported.
            if (getShareInfo().getShowToast()) {
                ShareToast.showToast(Share2QzoneActivity.this, getString(R.string.lib_share_errcode_deny));
            }
            ShareManager.getInstance().onShareResult(ShareChannel.qqzone, ShareResult.FAILED);
            Share2QzoneActivity.this.finish();
        }

        @Override
        public void onCancel() {
            // Cancellation reports CANCEL and closes with no toast.
            ShareManager.getInstance().onShareResult(ShareChannel.qqzone, ShareResult.CANCEL);
            Share2QzoneActivity.this.finish();
        }
    };

    /**
     * Reads ShareManager's current params on every call instead of caching them, so each step sees
     * whatever ShareManager holds at that moment.
     */
    private ShareContent getShareInfo() {
        return ShareManager.getInstance().getShareParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; pending tracking callbacks check it before acting.
        destroyed = true;
    }

    @Override
    public void finish() {
        // Zero resources after super.finish remove the exit animation on every path that finishes
        // the screen.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
