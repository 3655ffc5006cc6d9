/*
 * Forwards each dialog dismissal to ReplayPermissionHelper.DeniedDialog's static
 * onDialogDismissed; the class keeps no state, so the one shared INSTANCE can serve every dialog.
 */
package com.cyvonex.parentback.utils;

import android.content.DialogInterface;

class ReplayPermissionDismissListener
implements DialogInterface.OnDismissListener {
    public static final ReplayPermissionDismissListener INSTANCE = new ReplayPermissionDismissListener();

    public ReplayPermissionDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ReplayPermissionHelper.DeniedDialog.onDialogDismissed(dialogInterface);
    }
}
