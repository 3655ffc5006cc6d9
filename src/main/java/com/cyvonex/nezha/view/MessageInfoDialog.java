/*
 * Shows a dialog from dialog_message_info that asks the user to open the app's notification
 * settings. Cancel writes true through AppPreferences.setNotificationDialogShow and dismisses. The
 * confirm area opens a system settings screen for this package and dismisses without touching that
 * preference. The dialog is built only through create, which applies the DialogStyle theme.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.AppPreferences;

public class MessageInfoDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private LinearLayout confirmLayout;
    private Button cancelButton;

    private MessageInfoDialog(@NonNull Activity context) {
        this(context, R.style.DialogStyle);
    }

    private MessageInfoDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        initView();
    }

    public static MessageInfoDialog create(Activity context) {
        return new MessageInfoDialog(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_message_info, null);
        confirmLayout = view.findViewById(R.id.message_confirm_layout);
        cancelButton = view.findViewById(R.id.btn_message_cancle);
        confirmLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_message_cancle:
                AppPreferences.setNotificationDialogShow(true);
                dismiss();
                break;
            case R.id.message_confirm_layout:
                Intent intent = new Intent();
                // On API 26 and above it opens the app details screen, addressed by a package:
                // Uri, with FLAG_ACTIVITY_NEW_TASK so it starts as its own task.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                }
                // The dialog is dismissed after the settings screen is started, so it is closed
                // when the user comes back.
                activity.startActivity(intent);
                dismiss();

        }
        // Reports the click on either control after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
