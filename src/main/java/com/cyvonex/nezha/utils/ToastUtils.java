package com.cyvonex.nezha.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.cyvonex.nezha.base.BaseApplication;

/**
 * App-wide toasts. One toast is kept and reused so that a new message replaces the shown one.
 */
public class ToastUtils {

    private static Toast toast;

    public static void show(String msg) {
        show(BaseApplication.getContext(), msg);
    }

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows the message centred, moved down by yOffset px.
     */
    public static void show(String msg, int yOffset) {
        Context context = BaseApplication.getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }

    public static void showCustomToast(String msg, int yOffset) {
        show(msg, yOffset);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showContextToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showTip(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }
}
