/*
 * Shows a reminder dialog that the user cannot cancel, and closes it only after a three-second
 * timer has run and the caller has allowed closing on completion. getInstance keeps one shared
 * instance and replaces it when a different activity asks for one. show() builds the dialog, marks
 * it attached and posts the timer; the timer sets sequenceDone and calls dismissIfDone. The caller
 * sets setDismissOnComplete(true) and calls dismissIfDone(), and the dialog closes at whichever of
 * the timer or that call comes last. The dismiss listener clears isAttached and notifies
 * OnDismissListener, and release() undoes all of this when the activity goes away.
 */
package com.cyvonex.nezha.eye;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * "Too close to the screen" reminder of the video lessons. It stays at least its minimum time
 * (the sequence); it closes when the sequence is over and the face is far enough again.
 */
public class EyeDistanceDialog {

    public interface OnDismissListener {
        void onEyeDialogDismiss();
    }

    /**
     * Timer length in milliseconds: if dismissOnComplete is already true, the dialog closes 3000
     * ms after show().
     */
    private static final long SEQUENCE_MILLIS = 3000;
    /**
     * Static, so it keeps a reference to the activity until release() clears it.
     */
    private static EyeDistanceDialog instance;

    private final Activity activity;
    private final Handler handler = new Handler();
    private Dialog dialog;
    private OnDismissListener dismissListener;
    private boolean dismissOnComplete;
    private boolean sequenceDone;

    /** True from show() until the dialog is dismissed. */
    public boolean isAttached;

    private EyeDistanceDialog(Activity activity) {
        this.activity = activity;
    }

    public static EyeDistanceDialog getInstance(Activity activity) {
        // A request from another activity gets a new instance; the previous one just stops being
        // the shared instance.
        if (instance == null || instance.activity != activity) {
            instance = new EyeDistanceDialog(activity);
        }
        return instance;
    }

    public void setEyeDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setDismissOnComplete(boolean dismissOnComplete) {
        this.dismissOnComplete = dismissOnComplete;
    }

    public void show() {
        // A second show() while attached returns early, so the timer is not restarted and no
        // second dialog is stacked.
        if (activity.isFinishing() || isAttached) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText("离屏幕太近啦，请保持距离哦");
        text.setTextColor(Color.BLACK);
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        text.setPadding(60, 60, 60, 60);
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                isAttached = false;
                if (dismissListener != null) {
                    dismissListener.onEyeDialogDismiss();
                }
            }
        });
        // Reset on every show, so a dialog shown again must wait out the full sequence.
        sequenceDone = false;
        isAttached = true;
        dialog.show();
        // If dismissOnComplete is still false when this runs, the dialog stays open until a later
        // dismissIfDone() call finds it true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sequenceDone = true;
                dismissIfDone();
            }
        }, SEQUENCE_MILLIS);
    }

    /** Closes the dialog when its sequence is over and closing on completion is allowed. */
    public void dismissIfDone() {
        // All four must hold: the timer has run, the dialog is still attached and closing has been
        // allowed.
        if (dialog != null && isAttached && sequenceDone && dismissOnComplete) {
            dialog.dismiss();
        }
    }

    public void release() {
        // Removes the pending timer so it cannot call dismissIfDone after release.
        handler.removeCallbacksAndMessages(null);
        dismissListener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        isAttached = false;
        if (instance == this) {
            instance = null;
        }
    }
}
