/*
 * Callback through which a BaseDialog reports being dismissed; DialogManager uses it to advance
 * its queue.
 */
package com.cyvonex.app.utils.ui.dialog;

public interface IDialogListener {

    interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

}
