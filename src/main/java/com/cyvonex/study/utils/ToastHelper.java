/*
 * Shows toast messages through VKToastUtils with the application context from ApplicationHelper. A
 * zero resource id or an empty message shows nothing. The short and long variants make the same
 * VKToastUtils call.
 */
package com.cyvonex.study.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvonex.study.utils.ui.VKToastUtils;

/**
 * title: 消息提示
 */
public final class ToastHelper {
    private static Toast sToast;

    public static void showShort(Context context, int resId) {
        // Android never assigns resource id 0, so it means there is nothing to show.
        if (resId == 0) {
            return;
        }
        VKToastUtils.toast(ApplicationHelper.getmAppContext(), resId);
    }


    public static void showShort(Context context, String message) {

        // isEmpty is true for both null and "", so neither reaches VKToastUtils.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        VKToastUtils.toast(ApplicationHelper.getmAppContext(), message);
    }

    public static void showLong(int resId) {
        if (resId == 0) {
            return;
        }

        VKToastUtils.toast(ApplicationHelper.getmAppContext(), resId);
    }

    public static void showLong(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        VKToastUtils.toast(ApplicationHelper.getmAppContext(), message);
    }
}
