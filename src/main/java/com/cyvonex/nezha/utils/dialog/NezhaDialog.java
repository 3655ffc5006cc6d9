/*
 * Builds a generic confirm/cancel dialog from values stored by chainable setters. onCreate, which
 * Dialog runs once on first show, inflates the layout and applies icon, title, message, button
 * texts and an optional custom view, so setter calls after that point do not update the views.
 * show refuses to open for a null or dying Activity context. Both buttons close the dialog through
 * cancel() and then call their listener.
 */
package com.cyvonex.nezha.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;

public class NezhaDialog extends Dialog {
    private Context context;
    /**
     * Empty strings and a 0 icon mean not set, which leaves the layout defaults or hides the
     * related views.
     */
    private String title = "";
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    private int iconResId = 0;
    private View customView;
    private OnConfirmClickListener confirmListener;
    private OnCancelClickListener cancelListener;

    public NezhaDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Adding a window to a finishing or destroyed Activity can throw, so the call returns silently
     * instead; showDialog goes through this same guard.
     */
    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    public NezhaDialog showDialog() {
        show();
        return this;
    }

    public NezhaDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) but only stores the text for the layout's title
     * view; the window title is not changed.
     */
    public NezhaDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NezhaDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The view is added to the container in onCreate, so it must not already have a parent there,
     * or addView throws.
     */
    public NezhaDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    public NezhaDialog setConfirmButton(String confirmText, OnConfirmClickListener confirmListener) {
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        return this;
    }


    public NezhaDialog setCancelButton(String cancelText, OnCancelClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }

    public void setUpViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.nezha_dialog_layout, null);
        setContentView(view);

        LinearLayout llContainer = view.findViewById(R.id.llcontainer);
        // Below API 16 the custom view is left out without notice.
        if (customView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            llContainer.addView(customView);
        }
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView messageTextView = view.findViewById(R.id.message);
        TextView confirmButton = view.findViewById(R.id.confirm);
        TextView cancelButton = view.findViewById(R.id.cancel);

        View middle = view.findViewById(R.id.middle);


        if (iconResId > 0) {
            ivIcon.setImageResource(iconResId);
        }

        // A null or empty title falls back to a fixed default text; an empty message hides its
        // view entirely.
        titleTextView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        if (TextUtils.isEmpty(message)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // Without cancel text only the confirm button shows, and the middle view is hidden along
        // with the cancel button.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
            middle.setVisibility(View.VISIBLE);
            view.requestLayout();
        } else {
            cancelButton.setVisibility(View.GONE);
            middle.setVisibility(View.GONE);
        }
        // Both buttons get listeners even when cancel is hidden; a GONE view receives no clicks.
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Chainable wrapper; setCancelable decides whether the back key closes the dialog.
     */
    public NezhaDialog setCancelableFlag(boolean flag) {
        setCancelable(flag);
        return this;
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override @SensorsDataInstrumented public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // cancel() dismisses and also fires any OnCancelListener set on the dialog,
                    // for confirm as well as cancel; the dialog is closed before the callback
                    // runs.
                    cancel();
                    if (confirmListener != null) {
                        confirmListener.doConfirm();
                    }
                    break;
                case R.id.cancel:
                    cancel();
                    if (cancelListener != null) {
                        cancelListener.doCancel();
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface OnConfirmClickListener {
        void doConfirm();
    }

    public interface OnCancelClickListener {
        void doCancel();
    }
}
