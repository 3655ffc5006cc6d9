/*
 * Confirmation before playing over a mobile network. create wraps an activity, setOnPlayListener
 * chains, and show builds an AlertDialog whose cancel button only closes it, while the play button
 * calls onStarPlay.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before a video plays over a mobile network; "play" calls the listener.
 */
public class UnwifiDialog {

    public interface OnPlayListener {
        void onStarPlay();
    }

    private final Activity activity;
    private OnPlayListener onPlayListener;

    private UnwifiDialog(Activity activity) {
        this.activity = activity;
    }

    public static UnwifiDialog create(Activity activity) {
        return new UnwifiDialog(activity);
    }

    /**
     * Returns this, so create, setOnPlayListener and show can chain in one expression.
     */
    public UnwifiDialog setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
        return this;
    }

    public void show() {
        // A missing or finishing activity gets no dialog, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("当前不是WiFi网络，继续播放将消耗流量")
                .setNegativeButton("取消", null)
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read when the button is tapped, so one set after show
                        // still applies; with none set, the tap only closes the dialog.
                        if (onPlayListener != null) {
                            onPlayListener.onStarPlay();
                        }
                    }
                })
                .show();
    }
}
