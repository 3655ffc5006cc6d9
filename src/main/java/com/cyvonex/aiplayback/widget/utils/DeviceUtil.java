/*
 * Supplies the display density used to convert layout sizes between dp and px.
 */
package com.cyvonex.aiplayback.widget.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Display facts for laying out the playback players.
 */
public class DeviceUtil {
    /** Density of the whole physical display, not of the app window. */
    public static float getRealDensity(Context context) {
        // getRealMetrics fills the metrics for the full display. A density of 3.0 means a 100 dp
        // width becomes 300 px.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.density;
    }
}
