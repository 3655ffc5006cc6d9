/*
 * Turns the result string of a share into a share outcome: "ok" becomes SUCCESS, "user_cancel"
 * becomes CANCEL, and "auth_denied" or anything else, null included, becomes FAILED. Each outcome
 * is reported through ShareManager.onShareResult with the channel of the current share parameters.
 * On success it first sends an "app_trigger" analytics event for the foreground activity. When
 * tracking is enabled, the result and the success toast wait for the callback of
 * ShareUtils.trackTrigger. All share data is read from the ShareManager singleton at call time,
 * and getShareParams must be non-null, since its channel is read without a check.
 */
package com.cyvonex.app.share.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.util.ShareToast;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share_sdk.R;
import com.cyvonex.app.wx.iinterface.IDispatchListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResultListener implements IDispatchListener {

    @Override
    public void dispatchData(String data) {
        // Zero means no toast at the end. Cancel leaves it at zero, and every other branch sets a
        // message resource.
        int resId = 0;

        if (TextUtils.equals(data, "ok")) {
            resId = R.string.lib_share_errcode_success;
            // Stays null for qqzone and sina, so no sharechannel_id is written and null is passed
            // as the channel to trackTrigger.
            String channel = null;
            JSONObject properties = new JSONObject();
            // A JSONException stops filling the properties, but the event is still sent with
            // whatever keys were already put.
            try {
                properties.put("trigger_id", "parent_app_pickshare_success_trigger");
                properties.put("trigger_content", getTriggerContent());

                if (getShareContent().getChannel() == ShareChannel.moments) {
                    properties.put("sharechannel_id", "sharechannel_moment");
                    channel = "sharechannel_moment";
                } else if (getShareContent().getChannel() == ShareChannel.wechat) {
                    properties.put("sharechannel_id", "sharechannel_wechat");
                    channel = "sharechannel_wechat";
                }

                properties.put("$url", getShareUrl());
                properties.put("app_kid_id", getKidId());
            } catch (JSONException e) {
                // ignore
            }

            Activity current = BaseActivityLifecycle.getCurrentActivity();

            // With no foreground activity, neither the analytics event nor the tracking request is
            // made. Success is then reported directly below, and the final toast is skipped.
            if (current != null)
                SensorEventTracker.trackEventWithProperties(current, "app_trigger", properties);

            // The early return keeps the success result and toast from being reported twice. In
            // this path they come only from onTrackContinue.
            if (isTrackEnabled() && current != null) {
                ShareUtils.getInstance(current)
                        .trackTrigger(current,
                                channel,
                                getShareTitle(),
                                getShareUrl(),
                                getKidId(),
                                getTrackContent(),
                                new ShareUtils.OnTrackInterface() {

                                    @Override
                                    public void onTrackContinue() {
                                        // The current activity is read again when the callback
                                        // runs rather than reusing the one captured before the
                                        // request.
                                        Activity current = BaseActivityLifecycle.getCurrentActivity();
                                        if (getShareContent().getShowToast() && current != null) {
                                            ShareToast.showToast(current, current.getString(R.string.lib_share_errcode_success));
                                        }
                                        ShareManager.getInstance().onShareResult(getShareContent().getChannel(), ShareResult.SUCCESS);
                                    }

                                    @Override
                                    public void onTrackFailed() {
                                        // This path reports no share result itself; the activity,
                                        // the channel and SUCCESS are handed to
                                        // showTrackFailedDialog2.
                                        Activity current = BaseActivityLifecycle.getCurrentActivity();
                                        if (current != null) {
                                            ShareUtils.getInstance(current)
                                                    .showTrackFailedDialog2(current,
                                                            getShareContent().getChannel(),
                                                            ShareResult.SUCCESS);
                                        }
                                    }
                                });
                return;
            }
            ShareManager.getInstance().onShareResult(getShareContent().getChannel(), ShareResult.SUCCESS);
        } else if (TextUtils.equals(data, "user_cancel")) {
            ShareManager.getInstance().onShareResult(getShareContent().getChannel(), ShareResult.CANCEL);
        } else if (TextUtils.equals(data, "auth_denied")) {
            resId = R.string.lib_share_errcode_deny;
            ShareManager.getInstance().onShareResult(getShareContent().getChannel(), ShareResult.FAILED);
        } else {
            resId = R.string.lib_share_errcode_unknown;
            ShareManager.getInstance().onShareResult(getShareContent().getChannel(), ShareResult.FAILED);
        }

        // Reached by every path except the tracked success.
        Activity current = BaseActivityLifecycle.getCurrentActivity();

        if (resId != 0 && getShareContent().getShowToast() && current != null)
            ShareToast.showToast(current, current.getString(resId));
    }

    /**
     * Each getter queries ShareManager on every call. getShareTitle reads the display title, while
     * getTriggerContent reads the share title.
     */
    private String getShareTitle() {
        return ShareManager.getInstance().getDisplayTitle();
    }

    private String getTriggerContent() {
        return ShareManager.getInstance().getShareTitle();
    }

    private ShareContent getShareContent() {
        return ShareManager.getInstance().getShareParams();
    }

    private String getTrackContent() {
        return ShareManager.getInstance().getParentId();
    }

    private String getKidId() {
        return ShareManager.getInstance().getAppKidId();
    }

    private String getShareUrl() {
        return ShareManager.getInstance().getPageUrl();
    }

    private boolean isTrackEnabled() {
        return ShareManager.getInstance().isTrackEnabled();
    }
}
