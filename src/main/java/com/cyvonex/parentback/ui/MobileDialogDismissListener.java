/*
 * Dismiss listener for the mobile-data dialog that forwards to a static activity method with an
 * empty body.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

class MobileDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final MobileDialogDismissListener INSTANCE = new MobileDialogDismissListener();

    @Override
    public void onDismiss(DialogInterface dialog) {
        AiPlayBackActivity.onMobileDialogDismiss(dialog);
    }
}
