/*
 * Reads one color attribute from a context's theme.
 */
package com.cyvonex.app.cookiebar;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

public class ThemeUtils {
    public static int getThemeColor(Context context, @AttrRes int resid) {
        return getThemeColor(context, resid, 0);
    }

    public static int getThemeColor(Context context, @AttrRes int resid, int defValue) {
        // Asks for a single attribute, so the color sits at index 0. The finally block recycles
        // the TypedArray even when getColor throws.
        TypedArray t = context.getTheme().obtainStyledAttributes(new int[]{resid});
        try {
            return t.getColor(0, defValue);
        } finally {
            t.recycle();
        }
    }
}
