/*
 * Connects ShareUtils' tracking hooks to network reporting. bindTrackCallback installs a callback
 * on the ShareUtils singleton that turns each click or trigger event into a ShareTrackRequester
 * request. The request outcome goes back through the caller's OnTrackInterface: continue on
 * success, failed on error. No events are reported until bindTrackCallback has been called.
 */
package com.cyvonex.app.share.helper;

import android.app.Activity;
import android.content.Context;

import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.share.net.ShareTrackRequester;

/**
 * Description：分享埋点
 */
public class ShareTracker {
    /**
     * Created lazily by getInstance and shared across the process.
     */
    private static ShareTracker instance;
    public static final String TAG = "ShareTracker";

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from each creating an instance.
     */
    public static ShareTracker getInstance() {
        if (instance == null) {
            synchronized (ShareTracker.class) {
                if (instance == null) {
                    instance = new ShareTracker();
                }
            }
        }
        return instance;
    }

    public void bindTrackCallback(Context context) {
        // The application context is captured so that the installed callback, which ShareUtils
        // keeps indefinitely, does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        // Replaces any callback ShareUtils already has, so calling this again swaps in a new one
        // rather than adding a second.
        ShareUtils.getInstance(context).setTrackCallback(new ShareUtils.OnTrackCallback() {
            @Override
            public void onTrackClick(Activity activity, String click_id, String trigger_id, String tag_id, String attr_id_list, String param, ShareUtils.OnTrackInterface onTrackInterface) {
                DebugLog.error(TAG, "onTrackClick: " + click_id + ", " + trigger_id + ", " + tag_id + ", " + attr_id_list + ", " + param);
                // 点击事件上报
                new ShareTrackRequester(appContext, "app_click",
                        "parent_app_picksharechannel_click",
                        trigger_id,
                        "",
                        "",
                        click_id,
                        tag_id,
                        attr_id_list,
                        param,
                        new ShareTrackRequester.ResponseCallback() {
                            @Override
                            public void onSuccess() {
                                // The caller may pass a null OnTrackInterface, in which case the
                                // outcome is dropped.
                                if (onTrackInterface != null) {
                                    onTrackInterface.onTrackContinue();
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (onTrackInterface != null) {
                                    onTrackInterface.onTrackFailed();
                                }
                            }
                        }).execute();
            }

            @Override
            public void onTrackTrigger(Activity activity, String click_id, String trigger_id, String tag_id, String attr_id_list, String param, ShareUtils.OnTrackInterface onTrackInterface) {
                DebugLog.error(TAG, "onTrackTrigger: " + click_id + ", " + trigger_id + ", " + tag_id + ", " + attr_id_list + ", " + param);
                // 触发事件上报
                new ShareTrackRequester(appContext, "app_trigger",
                        "",
                        "",
                        "parent_app_pickshare_success_trigger",
                        trigger_id,
                        click_id,
                        tag_id,
                        attr_id_list,
                        param,
                        new ShareTrackRequester.ResponseCallback() {
                            @Override
                            public void onSuccess() {
                                if (onTrackInterface != null) {
                                    onTrackInterface.onTrackContinue();
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (onTrackInterface != null) {
                                    onTrackInterface.onTrackFailed();
                                }
                            }
                        }).execute();
            }
        });
    }
}
