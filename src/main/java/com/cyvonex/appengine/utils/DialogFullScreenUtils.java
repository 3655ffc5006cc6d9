/*
 * Shows a dialog without the navigation bar. The window is first marked not focusable, and when
 * the dialog is shown, the bars are hidden and focus is restored so input works again. Because the
 * work happens in an OnShowListener, setWindow must be called before show(). It also replaces any
 * show listener already set on the dialog, and any system-UI visibility listener already set on
 * its decor view.
 */
package com.cyvonex.appengine.utils;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogFullScreenUtils {
    public static void setWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // 设置 Dialog 不可获取焦点 启动全屏
        focusNotAle(window);
        dialog.setOnShowListener(dialogInterface -> {
            // 隐藏底部
            hideNavigationBar(window);
            // 重新获取焦点 恢复可输入状态
            clearFocusNotAle(window);
        });
    }

    /**
     * 隐藏底部虚拟按键
     */
    private static void hideNavigationBar(Window window) {
        // The first call hides only the navigation bar. The listener below reapplies the full flag
        // set whenever system-UI visibility changes, for example when the bars reappear after a
        // touch.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            int flag;
            // From KITKAT (API 19) on, IMMERSIVE_STICKY is used. Older versions fall back to
            // LOW_PROFILE, which only dims the bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            window.getDecorView().setSystemUiVisibility(flag);
        });
    }

    /**
     * 设置 Dialog不能获取焦点 才可以启动全屏
     */
    private static void focusNotAle(Window window) {
        // Passing the same bit as both value and mask sets FLAG_NOT_FOCUSABLE and leaves every
        // other window flag unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 设置 Dialog可获取焦点
     */
    private static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
