/*
 * Prints log entries to Android logcat, but only when both the application's debug flag and the
 * logger config's debug mode are on. The destination bitmask is ignored. Levels 1, 2, 4, 8 and 16
 * map to verbose, debug, info, warn and error; any other level, such as 3, prints nothing.
 */
package com.cyvonex.appengine.vklog.console;

import android.text.TextUtils;
import android.util.Log;

import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.appengine.vklog.VKAELogDest;
import com.cyvonex.appengine.vklog.VKAELoggerClient;
import com.cyvonex.appengine.vklog.base.ILog;
import com.cyvonex.appengine.vklog.bean.VKAEBean;

import org.json.JSONObject;

public class VKAEConsoleLog implements ILog {

    private String tag = "vkEngineLog";
    /**
     * The tag is read from the config's prefix once, at construction. Later prefix changes do not
     * affect an existing instance.
     */
    public VKAEConsoleLog() {
        if(!TextUtils.isEmpty(VKAELoggerClient.getInstance().getCommonConfig().getSaPrefix()))
            tag = VKAELoggerClient.getInstance().getCommonConfig().getSaPrefix();
    }

    public static void v(String tag, String content) {
        Log.v(tag,content);
    }

    public static void d(String tag, String content) {
        Log.d(tag,content);
    }

    public static void i(String tag, String content) {
        Log.i(tag,content);
    }

    public static void w(String tag, String content) {
        Log.w(tag,content);
    }

    public static void e(String tag, String content) {
        Log.e(tag,content);
    }

    @Override
    public void logLevel(JSONObject content, int level, VKAELogDest type) {
        if(!ApplicationHelper.isDebug()||!VKAELoggerClient.getInstance().getCommonConfig().isDebugMode())
            return;
        // A null entry is logged as an empty message. Otherwise the "content" field is used,
        // falling back to the whole JSON text when that field is empty.
        String msg = "";
        if(content!=null){
            msg = content.optString("content");
            if(TextUtils.isEmpty(msg)){
                msg = content.toString();
            }
        }
        if (level == 1) {
            v(tag, msg);
        } else if (level == 2) {
            d(tag, msg);
        } else if (level == 4) {
            i(tag, msg);
        } else if (level == 8) {
            w(tag, msg);
        } else if ((level == 16)) {
            e(tag, msg);
        }
    }

    @Override
    public void logLevel(VKAEBean bean, int level, VKAELogDest type) {
        // The bean overload prints the bean's JSON string and uses the same level mapping as the
        // JSON overload.
        if(!ApplicationHelper.isDebug()||!VKAELoggerClient.getInstance().getCommonConfig().isDebugMode())
            return;
        // 调试模式 默认输出控制台
        if (level == 1) {
            v(tag, bean.getJsonStr());
        } else if (level == 2) {
            d(tag, bean.getJsonStr());
        } else if (level == 4) {
            i(tag, bean.getJsonStr());
        } else if (level == 8) {
            w(tag, bean.getJsonStr());
        } else if ((level == 16)) {
            e(tag, bean.getJsonStr());
        }
    }
}
