/*
 * One-shot prompt built through a private constructor and create, and shown as a platform
 * AlertDialog. show records in AppPreferences that the prompt was shown, then offers a dismiss
 * button and a button that opens this app's system notification settings.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.cyvonex.nezha.utils.AppPreferences;

/**
 * Asks the user to turn notifications on; "open" goes to the app's notification settings. Shown
 * once: the preference records it.
 */
public class NotificationPermissionDialog {

    private final Activity activity;

    private NotificationPermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public static NotificationPermissionDialog create(Activity activity) {
        return new NotificationPermissionDialog(activity);
    }

    public void show() {
        // A finishing or missing activity cannot host a dialog. Returning here also leaves the
        // preference unset, so the prompt can still show later.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The prompt is marked as shown before the user answers, so dismissing it still counts.
        AppPreferences.setNotificationDialogShow(true);
        new AlertDialog.Builder(activity)
                .setMessage("打开通知，上课提醒不错过")
                .setNegativeButton("暂不", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // EXTRA_APP_PACKAGE names this app, so the settings page opens on this
                        // app's entry.
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
