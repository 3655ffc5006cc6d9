/*
 * Static helpers that read the display metrics of the given context. getAppScreenHeight falls back
 * to the full screen height when the window frame reports no height.
 */
package com.cyvonex.appengine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion for the engine's native views.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Height of the area the app's window may draw in (screen minus the bars the system keeps).
     */
    public static int getAppScreenHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A zero height, as from an empty frame, falls back to the display height in pixels.
        return rect.height() > 0 ? rect.height() : getScreenHeight(activity);
    }
}
