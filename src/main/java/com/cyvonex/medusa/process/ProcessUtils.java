/*
 * Finds the name of the calling process by matching its pid against ActivityManager's
 * running-process list, and returns an empty string if nothing matches or the lookup throws.
 */
package com.cyvonex.medusa.process;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();
        try {
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService (Context.ACTIVITY_SERVICE);
            // The loop does not break, so if several entries share the pid, the last one wins.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return processName;
    }
}
