/*
 * Wraps raw dialog content in the matching BaseDialog subclass: an Intent becomes an
 * ActivityDialog, a View a ViewDialog, and a platform Dialog a DialogWrapper, while any other
 * object, including null, gives null.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DialogFactory {

    static BaseDialog create(Activity activity, Object dialog) {
        if (dialog instanceof Intent) {
            return new ActivityDialog(activity, (Intent) dialog);
        } else if (dialog instanceof View) {
            return new ViewDialog(activity, (View) dialog);
        } else if (dialog instanceof Dialog) {
            return new DialogWrapper(activity, (Dialog) dialog);
        }
        return null;
    }

}
