/*
 * Holds the settings for one CommonDialog and binds them to views when the dialog is created.
 * Within this code DialogParams.apply() is the only path that fills the settings and setupView()
 * the only one that reads them, so apply must run before the dialog's onCreate. With a custom view
 * the stock layout is skipped; otherwise it is inflated, its views are looked up, and title,
 * message and both buttons are bound in that order. Each button calls the caller's listener and
 * then dismisses the dialog.
 */
package com.cyvonex.app.uicomponents.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.uicomponents.R;
import com.cyvonex.app.utils.ui.DensityUtil;

/**
 * 弹窗控制类
 */
public class DialogController {
    private Context context;
    private CommonDialog dialog;

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonDivider;
    private View customView;

    /**
     * Package-private; CommonDialog's two constructors each create one for their own dialog.
     */
    DialogController(Context context, CommonDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Each listener gets its own button's id as the "which" value.
     */
    View.OnClickListener positiveClickListener = new View.OnClickListener() {
        // The caller's listener runs before the dialog is dismissed, and the tap is reported to
        // the analytics helper last.
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, R.id.txv_positive);
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, R.id.txv_negative);
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    void setupView() {
        // A custom view replaces the layout outright, so the view fields stay null and none of the
        // bind methods may run on this path.
        if (customView != null) {
            dialog.setContentView(customView);
            return;
        }
        // The lookups must come after setContentView, because findViewById searches the content
        // that was just inflated.
        dialog.setContentView(R.layout.lib_ui_components_layout_dialog);
        titleView = dialog.findViewById(R.id.txv_title);
        messageView = dialog.findViewById(R.id.txv_content);
        positiveButton = dialog.findViewById(R.id.txv_positive);
        negativeButton = dialog.findViewById(R.id.txv_negative);
        buttonDivider = dialog.findViewById(R.id.button_divider);

        // Title goes first because setTitleText also sets the message view's padding.
        setTitleText(title);
        bindMessage(message);
        bindPositiveButton(positiveText);
        bindNegativeButton(negativeText);
    }

    private void setCustomView(View customView) {
        this.customView = customView;
    }

    private void setTitle(CharSequence title) {
        this.title = title;
    }

    private void setTitleText(CharSequence title) {
        // With no title the message view gets the 8dp top padding itself; both branches keep 8dp
        // on the right and differ only in the top padding.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            messageView.setPadding(0, DensityUtil.dp2px(context, 8.0F), DensityUtil.dp2px(context, 8.0F), 0);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            messageView.setPadding(0, 0, DensityUtil.dp2px(context, 8.0F), 0);
        }
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    private void bindPositiveButton(CharSequence text) {
        // Tests the stored text; setupView passes that same value as the argument. With no text
        // the button stays as inflated and gets no click listener.
        if (positiveText != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(positiveClickListener);
        }
    }

    private void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    private void bindNegativeButton(CharSequence text) {
        // With no negative text both the button and the divider view are removed, so only the
        // positive button remains.
        if (negativeText != null) {
            negativeButton.setText(text);
            buttonDivider.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(negativeClickListener);
        } else {
            negativeButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    private void bindMessage(CharSequence message) {
        // A null or empty message hides the view entirely.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            if (messageView != null) {
                messageView.setText(message);
            }
        }
    }

    /**
     * Plain holder filled by the builders; being nested, apply() can call the controller's private
     * setters.
     */
    static class DialogParams {
        String title;
        String message;
        String positiveText;
        String negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        View customView;
        DialogInterface.OnDismissListener dismissListener;

        /**
         * Null fields are skipped, so an unset value leaves the controller's null. A listener is
         * copied only together with its button text, so a listener given with null text is
         * dropped.
         */
        void apply(DialogController dc) {
            if (customView != null) {
                dc.setCustomView(customView);
            }
            if (title != null) {
                dc.setTitle(title);
            }
            if (message != null) {
                dc.setMessage(message);
            }
            if (positiveText != null) {
                dc.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                dc.setNegativeButton(negativeText, negativeListener);
            }
        }
    }
}
