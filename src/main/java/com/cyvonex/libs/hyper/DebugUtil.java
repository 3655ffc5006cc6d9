/*
 * Debug-only tracing that forwards web page and bridge events, by method name, to a recorder class
 * loaded through reflection. Each track method does nothing until initDebug sets the static flag.
 * initDebug forwards unconditionally, so the debug init call must come first for any tracing to
 * happen.
 */
package com.cyvonex.libs.hyper;

import android.app.Application;
import android.util.Log;
import android.webkit.ConsoleMessage;

import androidx.annotation.Keep;

import java.lang.reflect.Method;

import org.json.JSONObject;

@Keep
public class DebugUtil {
    private static boolean isDebug = false;

    /**
     * Package-private, and it sets the flag before forwarding so that later track calls start
     * reporting.
     */
    static void initDebug(Application mContext) {
        isDebug = true;
        invokeMethod("initDebug", mContext);
    }

    public static void trackUrl(String url, String hybridUrl) {
        if(isDebug) {
            invokeMethod("recorderUrlStart", url, hybridUrl);
        }
    }

    public static void trackParse(String url, String parseUrl, String moduleName, String methodName) {
        if(isDebug) {
            invokeMethod("recorderUrlParse", url, parseUrl, moduleName, methodName);
        }
    }

    public static void trackErrorMessage(String url, String msg) {
        if(isDebug) {
            invokeMethod("recorderErrorMsg", url, msg);
        }
    }

    public static void trackInvokeJs(String url, String moduleName, String methodName, String callbackMsg, String invokeJsMsg) {
        if(isDebug) {
            invokeMethod("recorderInvokeJs", url, moduleName, methodName, callbackMsg, invokeJsMsg);
        }
    }

    public static void trackH5Callback(String url, JSONObject msg) {
        if(isDebug) {
            invokeMethod("recorderH5Callback", url, msg);
        }
    }

    public static void trackEnd(String url, long time) {
        if(isDebug) {
            invokeMethod("recorderUrlInvokeTime", url, time);
        }
    }

    public static void trackUrlLoadEnd(String url, long time) {
        if(isDebug) {
            invokeMethod("recorderUrlLoadEnd", url, time);
        }
    }

    public static void trackConsole(ConsoleMessage msg) {
        if(isDebug) {
            invokeMethod("recorderConsoleLog", msg);
        }
    }


    /**
     * Loads the recorder class on every call and invokes the first public method whose name
     * matches, as a static call with params as its arguments. Overloads are not told apart, and a
     * name with no match does nothing. Any failure, including a missing class or an argument
     * mismatch, is only logged under the tag debug.
     */
    private static void invokeMethod(String name, Object... params) {
        try{
            Class<?> clz = Class.forName("cn.com.cyvonex.hyper.helper.HelperRecorder");
            Method[] methods = clz.getMethods();
            for (Method method : methods) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    method.invoke(null, params);
                    break;
                }
            }
        } catch(Exception e) {
            Log.e("debug", String.valueOf(e.getLocalizedMessage()));
        }
    }
}
