/*
 * VkPermission is asked for read and write external storage together. A grant calls onSuccess, and
 * a denial shows a DeniedDialog whose buttons either open this app's system details page and then
 * call onToSetting, or call onFailed. Nothing here checks the permission again after a visit to
 * settings, so a caller that needs the result must request again.
 */
package com.cyvonex.parentback.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cyvonex.app.utils.ui.DialogHelper;
import com.cyvonex.study.utils.permisson.Action;
import com.cyvonex.study.utils.permisson.VkPermission;

/**
 * Asks for the permissions playback needs; on refusal offers the settings page.
 */
public class ReplayPermissionHelper {
    private final Activity activity;
    private final Listener listener;

    public ReplayPermissionHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestPermission() {
        VkPermission.with(activity)
                .permisson(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override public void onAction(Object data) {
                        listener.onSuccess();
                    }
                })
                .onDenied(new Action() {
                    @Override public void onAction(Object data) {
                        // A dialog is built per denial and holds the activity and listener it
                        // reports to.
                        new DeniedDialog(activity, listener).show();
                    }
                })
                .onStart();
    }

    /** Offered after a refusal: open the settings page, or give up. */
    static class DeniedDialog {
        private final Activity activity;
        private final Listener listener;

        DeniedDialog(Activity activity, Listener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        void show() {
            // A dialog cannot be shown on the window of a finishing or destroyed activity, so it
            // is skipped. In that case the listener hears nothing about this denial.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            // The two button listeners receive this DeniedDialog, the first for the settings
            // button and the second for cancel.
            DialogHelper.createDialog(activity, "提示", "播放需要存储权限，请在设置中开启",
                    "去设置", new ReplayPermissionPositiveClickListener(this),
                    "取消", new ReplayPermissionNegativeClickListener(this),
                    ReplayPermissionDismissListener.INSTANCE).show();
        }

        void onPositiveClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // A package URI built from this app's own package name makes the details settings page
            // open for this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            // Called right after the settings activity is started, before the user has changed
            // anything.
            listener.onToSetting();
        }

        void onNegativeClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            listener.onFailed();
        }

        static void onDialogDismissed(DialogInterface dialog) {
        }
    }

    /**
     * onSuccess comes only from a grant, and onFailed and onToSetting only from the dialog's
     * buttons.
     */
    public interface Listener {
        void onFailed();

        void onSuccess();

        void onToSetting();
    }
}
