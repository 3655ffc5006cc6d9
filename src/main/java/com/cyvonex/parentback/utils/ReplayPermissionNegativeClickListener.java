/*
 * Adapts a DeniedDialog's onNegativeClick to Android's DialogInterface.OnClickListener, passing
 * the dialog and button index unchanged to the wrapped instance.
 */
package com.cyvonex.parentback.utils;

import android.content.DialogInterface;

class ReplayPermissionNegativeClickListener
implements DialogInterface.OnClickListener {
    private final ReplayPermissionHelper.DeniedDialog helper;

    public ReplayPermissionNegativeClickListener(ReplayPermissionHelper.DeniedDialog helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        this.helper.onNegativeClick(dialogInterface, n);
    }
}
