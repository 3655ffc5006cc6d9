/*
 * Shows a modal dialog that explains a missing permission and offers two ways out: the left button
 * closes it and also finishes the host activity when shouldCloseAct is true, and the right button
 * closes it and opens the app's system settings page through SysPermissionUtils. The view is built
 * once in the constructor, so content and shouldCloseAct must be known at construction. show
 * refuses to open over a finishing activity.
 */
package com.cyvonex.study.utils.permisson;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvonex.study.utils.OnClickAudioListener;
import com.cyvonex.study.utils.module_study_utils.R;

/**
 * 权限弹窗
 */
public class PermissionDialog extends Dialog {
    /**
     * Kept so the buttons can finish this activity or launch settings from it, and so show can
     * check whether it is finishing.
     */
    private Activity activity;
    private String content;
    private boolean shouldCloseAct;
    private int height;

    public PermissionDialog(Activity context, String content, boolean shouldCloseAct) {
        super(context, R.style.BaseCommonDialogTheme);
        this.activity = context;
        this.content = content;
        this.shouldCloseAct = shouldCloseAct;
        initView();
    }

    public void initView() {
        View view = View.inflate(getContext(), R.layout.permission_dialog, null);
        TextView contentView = (TextView) view.findViewById(R.id.permission_content);
        TextView leftButton = (TextView) view.findViewById(R.id.dialog_left_btn);
        TextView rightButton = (TextView) view.findViewById(R.id.dialog_right_btn);
        // A null or empty content leaves whatever text the layout itself gives the content view.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        leftButton.setOnClickListener(new OnClickAudioListener() {
            @Override
            public void click(View view1) {
                dismiss();
                if (shouldCloseAct) {
                    activity.finish();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickAudioListener() {
            @Override
            public void click(View view) {
                dismiss();
                SysPermissionUtils.getAppDetailSettingIntent(activity);
            }
        });
        setContentView(view);
        // Back presses and outside touches cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        // Centers the window and sizes it from the two dimension resources; this step is skipped
        // when the dialog has no window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = getContext().getResources().getDimensionPixelOffset(R.dimen.utils_dialog_width);
        lp.height = getContext().getResources().getDimensionPixelOffset(R.dimen.utils_dialog_height);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        // Any exception from super.show is printed and dropped, so a failed show leaves the dialog
        // hidden without crashing the caller.
        try {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
