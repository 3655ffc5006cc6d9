/*
 * Serves as the app's logging front end. Each level (v, d, i, w, e, wtf) has three overloads: the
 * shorter ones add a null tag and no file write, and the longest passes the matching
 * android.util.Log priority to VkLoggerConfig.dlogic. The json and xml helpers pretty-print
 * through the Logger library in debug builds only, and they append to NormalLogCat when file
 * writing is on and the caller asks for it. crashInput writes an error-level line through Logger,
 * and configInput hands an id and data to the VkLoggerConfig instance.
 */
package com.cyvonex.study.utils;

import android.util.Log;

import com.cyvonex.study.utils.crashCapture.NormalLogCat;
import com.cyvonex.study.utils.crashCapture.VkLoggerConfig;

/**
 * title: 统一日志输出换肤
 * 支持部分logCat,支持开关相应的日志,支持日志存储在本地
 * v 显示全面
 * d 开发者常用
 * i 智能提示
 * w 值得注意
 * e 需要格外注意
 * wtf not a joke inputLog 是一个不该真实发生BUG的输出
 */
public class Vklogger {


    public static void v(String msg) {
        v(msg, null);
    }

    public static void v(String msg, String tag) {
        // Defaults of the two-argument form are no file write; only the three-argument form fixes
        // the level.
        v(msg, tag, false);
    }

    public static void v(String msg, String tag, boolean iswrite) {
        // Log.VERBOSE through Log.ASSERT are the constants 2 to 7, and each family passes one
        // fixed value.
        VkLoggerConfig.dlogic(msg, tag, iswrite, Log.VERBOSE);
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, String tag) {
        d(msg, tag, false);
    }

    public static void d(String msg, String tag, boolean iswrite) {
        VkLoggerConfig.dlogic(msg, tag, iswrite, Log.DEBUG);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(String msg, String tag) {
        i(msg, tag, false);
    }

    public static void i(String msg, String tag, boolean iswrite) {
        VkLoggerConfig.dlogic(msg, tag, iswrite, Log.INFO);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void w(String msg, String tag) {
        w(msg, tag, false);
    }

    public static void w(String msg, String tag, boolean iswrite) {
        VkLoggerConfig.dlogic(msg, tag, iswrite, Log.WARN);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, String tag) {
        e(msg, tag, false);
    }

    public static void e(String msg, String tag, boolean iswrite) {
        VkLoggerConfig.dlogic(msg, tag, iswrite, Log.ERROR);
    }

    /**
     * 可能不该发生的BUG
     * *
     */
    public static void wtf(String msg) {
        wtf(msg, null);
    }

    public static void wtf(String msg, String tag) {
        wtf(msg, tag, false);
    }

    public static void wtf(String msg, String tag, boolean write) {
        // wtf uses Log.ASSERT (7), the highest Android priority.
        VkLoggerConfig.dlogic(msg, tag, write, Log.ASSERT);
    }

    /**
     * 格式化
     */
    public static void json(String json, boolean isAdd) {
        json(json, isAdd, null);
    }

    public static void json(String json, boolean isAdd, String tag) {
        // A null string is dropped before both the console and the file output.
        if (null == json) {
            return;
        }
        // Console pretty-printing depends only on the debug flag; the file write below is decided
        // on its own.
        if (ApplicationHelper.isDebug()) {
            com.orhanobut.logger.Logger.json(json);
        }
        // The global write switch and the per-call isAdd must both be true. JSON is filed at level
        // -2 and XML at -1, values kept apart from the Log constants 2–7.
        if (VkLoggerConfig.getIsWrite() && isAdd) {
            //写入文件
            NormalLogCat.normalInput(json, tag, -2);
        }
    }

    public static void xml(String xml, boolean isAdd) {
        xml(xml, isAdd, null);
    }

    public static void xml(String xml, boolean isAdd, String tag) {
        if (null == xml) {
            return;
        }
        if (ApplicationHelper.isDebug()) {
            com.orhanobut.logger.Logger.xml(xml);
        }
        if (VkLoggerConfig.getIsWrite() && isAdd) {
            NormalLogCat.normalInput(xml, tag, -1);
        }
    }

    /**
     * 特殊情况必须日志
     *
     * @param crash
     */
    public static void crashInput(String crash, String tag) {
        if (null == crash) {
            return;
        }
        // Crash text reaches the console when either the write switch or debug mode is on, and it
        // is not written to a file here.
        if (VkLoggerConfig.getIsWrite() || ApplicationHelper.isDebug()) {
            com.orhanobut.logger.Logger.log(Log.ERROR, tag, crash, null);
        }
    }

    public static void crashInput(String crash) {
        if (null == crash) {
            return;
        }
        crashInput(crash, null);
    }

    /**
     * 当发生问题想要快速定位可以在异常捕获处出吧
     *
     * @param id  用来识别
     * @param data
     */

    public static void configInput(long id, String data) {
        // Hands off to managerConfig on the instance returned by VkLoggerConfig.CustomInstance().
        VkLoggerConfig.CustomInstance().managerConfig(id, data);
    }

}
