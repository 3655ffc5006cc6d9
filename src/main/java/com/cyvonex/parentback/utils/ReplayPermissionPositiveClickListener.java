/*
 * Adapts a DeniedDialog's onPositiveClick to Android's DialogInterface.OnClickListener, passing
 * the dialog and button index unchanged to the wrapped instance.
 */
package com.cyvonex.parentback.utils;

import android.content.DialogInterface;

class ReplayPermissionPositiveClickListener
implements DialogInterface.OnClickListener {
    private final ReplayPermissionHelper.DeniedDialog helper;

    public ReplayPermissionPositiveClickListener(ReplayPermissionHelper.DeniedDialog helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        this.helper.onPositiveClick(dialogInterface, n);
    }
}
