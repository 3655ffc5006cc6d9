/*
 * Builds CommonDialog alerts through its AlertBuilder, all in one style, and shows a variant with
 * a single button. createDialog only builds the dialog, and the caller decides when to show it.
 * showDialog checks the activity first, then builds and shows at once.
 */
package com.cyvonex.app.utils.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvonex.app.uicomponents.view.CommonDialog;

/**
 * Alert dialogs in the app's common style.
 */
public class DialogHelper {

    public static CommonDialog createDialog(Activity activity, String title, String message,
                                            String positiveText, DialogInterface.OnClickListener positiveListener,
                                            String negativeText, DialogInterface.OnClickListener negativeListener,
                                            DialogInterface.OnDismissListener dismissListener) {
        // Every dialog built here uses the same style from the ui components library.
        return new CommonDialog.AlertBuilder(activity, com.cyvonex.app.uicomponents.R.style.lib_ui_components_dialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnDismissListener(dismissListener)
                .create();
    }

    /**
     * Shows a one-button dialog while the activity can still show windows.
     */
    public static void showDialog(Activity activity, String title, String message, String okText,
                                  DialogInterface.OnDismissListener dismissListener) {
        // A finishing or destroyed activity is skipped silently, so no dialog appears and
        // dismissListener is never called.
        if (!ActivityUtils.isActive(activity)) {
            return;
        }
        // The ok button gets no click listener, and the negative text and listener are null. Only
        // dismissListener hears how the dialog ends.
        createDialog(activity, title, message, okText, null, null, null, dismissListener).show();
    }
}
