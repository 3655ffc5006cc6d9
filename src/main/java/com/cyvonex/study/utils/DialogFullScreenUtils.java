/*
 * Shows a Dialog without the navigation bar. The window is made not focusable before it is shown;
 * once shown, the navigation bar is hidden and focus is allowed again. A listener then restores
 * the full-screen flags each time the system UI visibility changes.
 */
package com.cyvonex.study.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * desc: 弹窗全屏工具，显示前设置窗口不可获得焦点，显示后隐藏导航栏并恢复焦点 <br/>
 */
public class DialogFullScreenUtils {

    /*
     * 设置Window隐藏导航栏
     *
     * */
    public static void setWindow(final Dialog dialog) {
        // A dialog without a window is left untouched. The method must run before show(), and it
        // replaces any OnShowListener set earlier.
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        focusNotAle(window);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Hiding runs before focus is given back, so the bars are already hidden when the
                // window gains focus.
                hideNavigationBar(window);
                clearFocusNotAle(window);
            }
        });
    }

    private static void hideNavigationBar(final Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Each visibility change, such as the bars being revealed, applies the full-screen flags
        // again. KITKAT and later use IMMERSIVE_STICKY; earlier versions fall back to LOW_PROFILE.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                window.getDecorView().setSystemUiVisibility(flags);
            }
        });
    }


    private static void focusNotAle(Window window) {
        // Passing the same value and mask sets only the FLAG_NOT_FOCUSABLE bit and leaves the
        // other window flags as they were.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
