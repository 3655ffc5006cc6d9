/*
 * Adapts a platform Dialog to the queue, so that its dismissal is reported to DialogManager.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public class DialogWrapper extends BaseDialog {

    private Dialog dialog;

    public DialogWrapper(Activity activity, Dialog dialog) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void onShow() {
        if (dialog == null) {
            return;
        }
        // Routes any dismissal of the platform Dialog into hide(), and from there to
        // onDismissListener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hide();
            }
        });
        dialog.show();
    }

    @Override
    protected void onHide() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        if (onDismissListener == null) {
            return;
        }
        onDismissListener.onDismiss(this);
        // Cleared after one call, so a second hide does not notify again.
        onDismissListener = null;
    }

}
