/*
 * Returns the logical density factor, for example 2.0 for a 320 dpi display.
 */
package com.cyvonex.appengine.utils;

import android.content.Context;

/**
 * The screen's density as the display reports it.
 */
public class DensityUtils {

    public static float getRealDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
