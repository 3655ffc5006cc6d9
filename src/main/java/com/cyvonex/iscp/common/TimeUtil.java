/*
 * Wall-clock helpers: the current time in epoch milliseconds and a formatted local timestamp.
 */
package com.cyvonex.iscp.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss.SSS" in the device's time zone.
     */
    public static String format(long time) {
        // Creates a new formatter per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static String getLocalTime() {
        return format(now());
    }
}
