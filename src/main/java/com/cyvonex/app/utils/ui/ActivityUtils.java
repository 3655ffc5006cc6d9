/*
 * A null-safe check that DialogHelper makes before showing a dialog. A null activity counts as
 * inactive.
 */
package com.cyvonex.app.utils.ui;

import android.app.Activity;

public class ActivityUtils {

    /**
     * An activity that is neither finishing nor destroyed can still show windows.
     */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
