/*
 * Presents a dialog as a separate Activity started from the host Activity, with no transition
 * animation, and reports its hiding to the dismiss listener once.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.app.Activity;
import android.content.Intent;

public class ActivityDialog extends BaseDialog {

    public static final String FLAG = "ActivityDialogHash";

    private Intent intent;

    public ActivityDialog(Activity activity, Intent intent) {
        super(activity);
        this.intent = intent;
    }

    @Override
    protected void onShow() {
        // Tags the intent with this object's toString, so ActivityDialogRegistry can match the
        // started Activity back to this dialog when that Activity is destroyed.
        intent.putExtra(FLAG, this.toString());
        if (getActivity() == null) {
            return;
        }
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void onHide() {
        if (onDismissListener == null) {
            return;
        }
        // The listener is cleared after one call, so repeated hides notify only once.
        onDismissListener.onDismiss(this);
        onDismissListener = null;
    }

}
