/*
 * Estimates the receive rate from the device-wide received byte count, keeping the previous sample
 * in two shared static fields. Each call to getRxSpeed updates that sample, so its result depends
 * on the time since the call before it.
 */
package com.cyvonex.nezha.utils;

import android.net.TrafficStats;

public class TrafficUtils {
    /**
     * 上一次采样的时间
     */
    public static long lastSampleTime;
    /**
     * 上一次采样的接收流量
     */
    public static long lastRxBytes;

    //单位是Kb/s
    public static long getRxSpeed(int uid) {
        long currBytes = getUidRxKb(uid);

        long currSampleTime = System.currentTimeMillis();
        // Two samples in the same millisecond return 0 and leave the stored sample unchanged,
        // which avoids dividing by zero.
        if (currSampleTime == lastSampleTime) {
            return 0;
        }
        // KB times 1000 divided by elapsed ms gives KB/s; for example 500 KB over 2000 ms gives
        // 250.
        long rxSpeedBps = (currBytes - lastRxBytes) * 1000 / (currSampleTime - lastSampleTime);
        lastSampleTime = currSampleTime;
        lastRxBytes = currBytes;

        return rxSpeedBps;
    }

    public static long getUidRxKb(int uid) {
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            // The uid is used only to check support; the value returned is the total for the whole
            // device, converted to KB.
            return TrafficStats.getTotalRxBytes() / 1024;
        }
    }
}
