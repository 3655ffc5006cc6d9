/*
 * Dismiss listener for the network error dialog, shared as one stateless instance that forwards to
 * an empty static activity method.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

class NoopDismissListener implements DialogInterface.OnDismissListener {
    public static final NoopDismissListener INSTANCE = new NoopDismissListener();

    @Override
    public void onDismiss(DialogInterface dialog) {
        AiPlayBackActivity.onNetworkDialogDismiss(dialog);
    }
}
