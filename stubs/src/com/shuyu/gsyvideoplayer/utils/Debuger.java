// Stand-in for GSYVideoPlayer (not on Maven Central): its debug log helper.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfLog(String log) {
        // This stub always writes to logcat; the library's Debuger logs only after debugging is
        // enabled.
        Log.d("GSYVideoPlayer", log);
    }

    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", log);
    }
}
