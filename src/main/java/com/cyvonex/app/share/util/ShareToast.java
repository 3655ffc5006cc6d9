/*
 * Shows a short Android toast with the given text over the given Activity.
 */
package com.cyvonex.app.share.util;

import android.app.Activity;
import android.widget.Toast;

public class ShareToast {
    public static void showToast(Activity context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
