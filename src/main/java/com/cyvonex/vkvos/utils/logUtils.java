/*
 * Debug-gated logging to Android's Log that splits long messages into 2000-character chunks, plus
 * a stack-trace printer and a helper that renders objects as pretty-printed JSON. The debug flag
 * is read once from VKVos's configuration when this class is initialized, so that configuration
 * must be available before first use, and later changes to it are not seen. logInfo, logDebug and
 * logError check the flag and pass the text to the nested LogUtil writers, which pick the Log
 * level.
 */
package com.cyvonex.vkvos.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvonex.vkvos.VKVos;

public class logUtils {
    public static final String TAG = "vos";
    //是否是debug模式
    public static final boolean isDebug = VKVos.getConfiguration().is_debug();
    /**
     * volatile, so that the double-checked lock in initGsonByLazy publishes a fully built Gson to
     * other threads.
     */
    private static volatile Gson gson;

    private static Gson initGsonByLazy() {
        if (gson == null) {
            // The lock is taken on VKVos.class, so it is shared with any other code that
            // synchronizes on that class.
            synchronized (VKVos.class) {
                if (gson == null) {
                    gson = new GsonBuilder().setPrettyPrinting().create();
                }
            }
        }
        return gson;
    }

    public static Gson getjson() {
        return initGsonByLazy();
    }

    //打印代码调用途径


    private static void logStackTraces(String log_tag, StackTraceElement[] stackTraces, int stack_len, int offset) {
        String preString = "";
        LogUtil.writeInfoChunks(log_tag, "---------logStackTraces start----------");
        // With offset 1, indexes 0 and 1 are never printed and indexes past the array end are
        // skipped; the highest index prints first with no indent, so the outermost caller heads
        // the list.
        for (int i = stack_len; i > 0; i--) {
            int stackIndex = i + offset;
            if (stackIndex >= stackTraces.length) {
                continue;
            }
            String cN = stackTraces[stackIndex].getClassName();
            String mN = stackTraces[stackIndex].getMethodName();
            String sN = stackTraces[stackIndex].getFileName();
            int len = stackTraces[stackIndex].getLineNumber();
            LogUtil.writeInfoChunks(log_tag, "| " + preString + cN + "." + mN + "  (" + sN + ":" + len + ")");
            preString += " ";
        }
        LogUtil.writeInfoChunks(log_tag, "---------logStackTraces end----------");
    }

    /**
     * The parameter TAG shadows the class constant, so the caller's tag is the one used.
     */
    public static void logInfo(String TAG, String content) {
        if (isDebug)
            LogUtil.writeInfoChunks(TAG, content);
    }


    public static void logDebug(String TAG, String content) {
        if (isDebug)
            LogUtil.writeDebugChunks(TAG, content);
    }


    public static void logError(String TAG, String content) {
        if (isDebug)
            LogUtil.writeErrorChunks(TAG, content);
    }


    public static void logStackTraces(String TAG) {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        int nMaxStackTraceLevel = stackTraces.length;
        // Passing the full length lets every frame from index 2 upward be considered.
        logStackTraces(TAG, stackTraces, nMaxStackTraceLevel, 1);
    }


    private static class LogUtil {

        /**
         * The longest text passed to a single Log call; a non-final chunk i is tagged with the tag
         * plus i.
         */
        private static int LOG_MAXLENGTH = 2000;

        private static void writeInfoChunks(String targets, String content) {
            int strlen = content.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Example: 4500 chars print as tag0 [0,2000), tag1 [2000,4000), then [4000,4500) under
            // the plain tag; the loop runs at most 100 times, so text past 200,000 characters is
            // not printed, and exactly 2000 chars print as one piece.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strlen > end) {
                    Log.i(targets + i, content.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.i(targets, content.substring(start, strlen));
                    break;
                }
            }
        }

        private static void writeDebugChunks(String targets, String content) {
            int strlen = content.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strlen > end) {
                    Log.d(targets + i, content.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.d(targets, content.substring(start, strlen));
                    break;
                }
            }
        }

        private static void writeErrorChunks(String targets, String content) {
            int strlen = content.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strlen > end) {
                    Log.e(targets + i, content.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(targets, content.substring(start, strlen));
                    break;
                }
            }
        }
    }

    public static String printString(Object obj) {
        if (isDebug) {
            if (obj == null) {
                // Null gives a fixed message instead of the text null.
                return "该对象为空";
            }
            if (obj instanceof byte[]) {
                MemoryDump.dumpHex((byte[]) obj);
                return "";
            } else if (obj.getClass().isPrimitive()) {
                return obj.toString();
            } else {
                // Every other non-null value, apart from byte arrays, is rendered as
                // pretty-printed JSON by the lazily built Gson.
                return logUtils.getjson().toJson(obj);
            }
        } else {
            // When debug is off nothing is serialized and a fixed placeholder message is returned.
            return "非打印日志模式";
        }
    }

}
