/*
 * One static record of the last accepted view id and time is shared: clicking another view always
 * passes and replaces it, and a rejected click leaves it unchanged.
 */
package com.cyvonex.nezha.utils.anni;

import android.view.View;

/**
 * 点击事件防抖动，同一控件在给定间隔内不可重复点击
 */
public final class ViewClickUtil {

    private static long lastClickTime;
    private static int lastClickViewId;

    public static boolean isFastClick(View view, long interval) {
        int clickViewId = view.getId();
        long current = System.currentTimeMillis();
        if (Math.abs(current - lastClickTime) < interval && clickViewId == lastClickViewId) {
            return true;
        }
        lastClickTime = current;
        lastClickViewId = clickViewId;
        return false;
    }
}
