/*
 * Debounces clicks per integer id by keeping each id's last call time in one static map.
 */
package com.cyvonex.nezha.utils.anni;

import com.cyvonex.nezha.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QuickClickUtil {
    private static Map<String, Long> lastClickTimes = new HashMap<>();

    public static boolean isQuickClick(int id) {
        return isQuickClick(id, 700);
    }

    /**
     * Every call stores the current time, even when it reports a fast click, so taps 500 ms apart
     * with interval 700 all return true after the first one.
     */
    public static boolean isQuickClick(int id, int interval) {
        boolean isFastClick = false;
        if (lastClickTimes.containsKey(String.valueOf(id))) {
            try {
                long lastClickTime = lastClickTimes.get(String.valueOf(id));
                if (System.currentTimeMillis() - lastClickTime < interval) {
                    isFastClick = true;
                }
            } catch (Exception ignored) {
            }
        }
        lastClickTimes.put(String.valueOf(id), System.currentTimeMillis());
        LogUtils.logDebug("QuickClickUtil--" + isFastClick);
        return isFastClick;
    }
}
