package com.cyvonex.nezha.utils;

import android.content.Context;

/**
 * dp to px and screen size (the older name, kept by its callers).
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils2.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils2.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils2.getScreenHeight(context);
    }
}
