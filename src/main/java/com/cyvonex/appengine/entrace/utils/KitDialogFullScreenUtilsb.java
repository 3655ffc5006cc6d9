/*
 * Puts a dialog's window into full-screen mode. Before show it marks the window unfocusable; once
 * the dialog is shown it hides the navigation bar and clears that flag. A system-UI listener then
 * reapplies fixed flags whenever the bar visibility changes.
 */
package com.cyvonex.appengine.entrace.utils;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class KitDialogFullScreenUtilsb {

    /**
     * 这里需要在Dialog show之前设置window不可获得焦点
     * 然后监听show事件，在show事件中隐藏导航栏，然后clearflag
     */
    public static void setWindow(Dialog dialog) {
        if (null == dialog || null == dialog.getWindow()) {
            return;
        }

        Window window = dialog.getWindow();
        focusNotAle(window);
        // Replaces any show listener already set on the dialog, because a Dialog keeps only one.
        dialog.setOnShowListener(dialogInterface -> {
            hideNavigationBar(window);
            clearFocusNotAle(window);
        });

    }

    private static void hideNavigationBar(Window window) {

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // The numeric flag sets are used as they stand; on KitKat and later, the
            // immersive-sticky flag is added to them.
            int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1798 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 1799;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        });
    }

    private static void focusNotAle(Window window) {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
