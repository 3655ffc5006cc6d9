/*
 * A dialog whose content is built late: a builder collects settings into a DialogParams, create()
 * makes the dialog with the given theme and copies those settings into the dialog's
 * DialogController, and the controller inflates and binds views only when onCreate runs. Builder
 * is for a caller-supplied view and AlertBuilder for the stock title, message and two-button
 * layout. Both builders set the dismiss listener straight onto the dialog rather than passing it
 * through the controller.
 */
package com.cyvonex.app.uicomponents.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.cyvonex.app.uicomponents.R;

/**
 * 通用弹窗
 */
public class CommonDialog extends Dialog {
    /**
     * Made in each constructor, one per dialog, so it already exists when a builder's create()
     * copies settings into it and when onCreate reads them back.
     */
    final DialogController controller;

    public CommonDialog(@NonNull Context context) {
        // Without an explicit theme the library's own dialog style is used.
        super(context, R.style.lib_ui_components_dialog);
        controller = new DialogController(context, this);
    }

    public CommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        controller = new DialogController(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up only here, after super, so every setting copied in by create() is in
        // place before the layout is inflated and bound.
        controller.setupView();
    }

    /**
     * Builds a dialog that shows only a caller-supplied view; title, message and buttons cannot be
     * set through this builder.
     */
    public static class Builder {
        private Context context;
        private final DialogController.DialogParams params;
        private final int themeResId;

        public Builder(Context context, @StyleRes int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
            params = new DialogController.DialogParams();
        }

        /**
         * The view replaces the whole stock layout once the dialog is created.
         */
        public void setCustomView(View view) {
            params.customView = view;
        }

        public Builder setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
            params.dismissListener = onDismissListener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, themeResId);
            // Copies only the non-null settings into the new dialog's controller; nothing is
            // inflated at this point.
            params.apply(dialog.controller);
            // Set directly on the dialog, so it fires on every dismissal, including those done by
            // the button handlers.
            dialog.setOnDismissListener(params.dismissListener);
            return dialog;
        }
    }

    /**
     * Builds the stock alert: an empty title or message hides that view, and a null negative text
     * removes the negative button and its divider.
     */
    public static class AlertBuilder {
        private Context context;
        private final DialogController.DialogParams params;
        private final int themeResId;

        public AlertBuilder(Context context, @StyleRes int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
            params = new DialogController.DialogParams();
        }

        public AlertBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public AlertBuilder setMessage(String message) {
            params.message = message;
            return this;
        }

        /**
         * The listener may be null; a tap on the button still dismisses the dialog.
         */
        public AlertBuilder setPositiveButton(String text, @Nullable DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(String text, @Nullable DialogInterface.OnClickListener listener){
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public AlertBuilder setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
            params.dismissListener = onDismissListener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, themeResId);
            params.apply(dialog.controller);
            dialog.setOnDismissListener(params.dismissListener);
            return dialog;
        }
    }
}
