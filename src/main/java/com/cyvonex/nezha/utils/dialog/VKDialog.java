/*
 * Builds a confirm/cancel dialog from values held by chainable setters. onCreate, run once on
 * first show, inflates the layout and copies those values in, so later setter calls leave the
 * views unchanged. Both buttons are always wired, and each closes the dialog with dismiss() before
 * calling its listener.
 */
package com.cyvonex.nezha.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;

public class VKDialog extends Dialog {
    private Context context;
    /**
     * Empty strings mean not set; TextUtils.isEmpty treats a null title or message the same way.
     */
    private String title = "";
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    private View customView;
    private OnConfirmClickListener confirmListener;
    private OnCancelClickListener cancelListener;

    public VKDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) and only stores the text; the window title is not
     * touched.
     */
    public VKDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public VKDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Must have no parent when onCreate adds it to the container, or addView throws.
     */
    public VKDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    public VKDialog setConfirmButton(String confirmText, OnConfirmClickListener confirmListener) {
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        return this;
    }


    public VKDialog setCancelButton(String cancelText, OnCancelClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        setContentView(view);

        LinearLayout llContainer = view.findViewById(R.id.llcontainer);
        // Skipped below API 16.
        if (customView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            llContainer.addView(customView);
        }
        TextView titleTextView = view.findViewById(R.id.title);
        TextView messageTextView = view.findViewById(R.id.message);
        TextView confirmButton = view.findViewById(R.id.confirm);
        TextView cancelButton = view.findViewById(R.id.cancel);

        // An empty title falls back to a fixed default; an empty message hides the message view.
        titleTextView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        if (TextUtils.isEmpty(message)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(message);
        }
        // Texts are applied only as a pair: if either is empty, both buttons keep the layout's own
        // text, so confirm text with no cancel text leaves both defaults.
        if (!TextUtils.isEmpty(confirmText) && !TextUtils.isEmpty(cancelText)) {
            confirmButton.setText(confirmText);
            cancelButton.setText(cancelText);
        }
        // Neither button is hidden here, so the cancel button shows whenever the layout shows it.
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();

        dialogWindow.setAttributes(lp);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @SensorsDataInstrumented @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // dismiss() closes without firing an OnCancelListener; the dialog is gone
                    // before the callback runs, and the click is tracked afterwards.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.doConfirm();
                    }
                    break;
                case R.id.cancel:
                    dismiss();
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
