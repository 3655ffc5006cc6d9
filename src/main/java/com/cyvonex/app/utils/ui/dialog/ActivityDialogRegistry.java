/*
 * Keeps the ActivityDialogs currently shown, so the dialog behind a destroyed Activity can be
 * found from that Activity's intent.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.content.Intent;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class ActivityDialogRegistry {

    private static List<ActivityDialog> registry = new LinkedList<>();

    public static void register(ActivityDialog dialog) {
        registry.add(dialog);
    }

    public static void unregister(ActivityDialog dialog) {
        registry.remove(dialog);
    }

    public static void dismissByIntent(Intent intent) {
        // An intent without the tag gives null, which matches no dialog's toString.
        String tag = intent.getStringExtra(ActivityDialog.FLAG);
        for (ActivityDialog dialog : registry) {
            if (!TextUtils.equals(tag, dialog.toString())) {
                continue;
            }
            dialog.hide();
            ActivityDialogRegistry.unregister(dialog);
            // Returning right after the removal keeps the for-each loop from continuing over a
            // modified list, which would throw ConcurrentModificationException.
            return;
        }
    }

}
