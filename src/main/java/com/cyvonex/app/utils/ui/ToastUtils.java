/*
 * Shows short messages either as one shared Toast with a custom rounded TextView, or as a
 * CookieBar banner on an Activity. The Toast and its view are built once on the application
 * context and then reused, so each call only replaces the text and shows the Toast again.
 */
package com.cyvonex.app.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonex.app.cookiebar.CookieBar;
import com.cyvonex.app.cookiebar.OnActionClickListener;
import com.cyvonex.app.lib.utils.R;

public final class ToastUtils {

    private static Toast toast;
    private static TextView view;

    private ToastUtils() {
    }

    /**
     * 首次调用会创建Toast
     */
    private static void ensureToast(Context context) {
        Context appContext = context.getApplicationContext();
        // Both objects are built together on first use; later calls skip this block and reuse the
        // same Toast and TextView.
        if (toast == null && view == null) {
            toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
            view = new TextView(appContext);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            view.setBackgroundResource(R.drawable.lib_utils_round_rect_toast_shape);
            // getDimension returns pixels as a float, and the cast truncates the value.
            int paddingTopBottom = (int) appContext.getResources().getDimension(R.dimen.lib_utils_round_rect_toast_padding_top_bottom);
            int paddingLeftRight = (int) appContext.getResources().getDimension(R.dimen.lib_utils_round_rect_toast_padding_left_right);
            view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            view.setTextColor(appContext.getResources().getColor(R.color.lib_utils_round_rect_toast_text_color));
            toast.setView(view);
        }
    }

    public static void show(Context context, String msg) {
        try {
            ensureToast(context);
        } catch (IllegalStateException ignored) {

        }
        view.setText(msg);
        toast.show();
    }

    public static void showCenter(Context context, String msg) {
        try {
            ensureToast(context);
        } catch (IllegalStateException ignored) {

        }
        view.setText(msg);
        // Gravity is set on the shared Toast, so it stays centered for later show() calls as well.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCookieBar(Activity activity, String msg) {
        // A null activity or empty text shows nothing.
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new CookieBar.Builder(activity)
                .setTitle(msg)
                .show();
    }

    public static void showCookieBarWithAction(Activity activity, int iconRes, String msg, OnActionClickListener actionListener) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Shown for 3000 ms with the given icon and a close action icon.
        new CookieBar.Builder(activity)
                .setIconRes(iconRes)
                .setTitle(msg)
                .setDuration(3000L)
                .setActionIcon(R.mipmap.icons_toast_close, actionListener == null ? new OnActionClickListener() {
                    @Override
                    public void onClick() {

                    }
                } : actionListener)
                .show();
    }

}
