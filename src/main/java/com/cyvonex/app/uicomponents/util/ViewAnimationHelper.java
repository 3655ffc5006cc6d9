/*
 * A static wrapper that hands the action to View.postOnAnimation unchanged.
 */
package com.cyvonex.app.uicomponents.util;

import android.view.View;

public class ViewAnimationHelper {

    /**
     * Runs the action on the next animation frame of the view.
     */
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
