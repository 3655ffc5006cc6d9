/*
 * Finishes the activity whenever the unsupported-version dialog is dismissed, whether or not the
 * dismissal came from its button.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    private final AiPlayBackActivity activity;

    public FinishOnDismissListener(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onExitDismiss(dialog);
    }
}
