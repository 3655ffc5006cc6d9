/*
 * Static helpers for the link with the page's window.vkappbridge object: scripts that push a
 * message to it or pull its call queue, the message JSON itself, the conversion of query strings
 * into JSON or into typed method arguments, and app facts for reports. No state is kept between
 * calls.
 */
package com.cyvonex.libs.hyper.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the bridge: the scripts that reach the page's bridge object, the messages sent to it,
 * and the conversion of page parameters.
 */
public class HyperUtils {
    private static final String JS_BRIDGE = "window.vkappbridge";

    /** The script that hands a message to the page's bridge. */
    public static String wrapForJs(JSONObject json) {
        // The JSONObject is inlined through its toString, so the page receives an object literal,
        // not a string.
        return "javascript:" + JS_BRIDGE + "._handleMessageFromNative(" + json + ");";
    }

    public static String toJsonString(JSONObject json) {
        // Returns exactly the script from wrapForJs, javascript: prefix included.
        return wrapForJs(json);
    }

    /** The script whose value is the page's queue of calls, as a JSON string. */
    public static String getFetchQueueScript() {
        return "javascript:" + JS_BRIDGE + "._fetchQueue();";
    }

    public static JSONObject buildMessage(String moduleName, String methodName, JSONObject data, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("module", moduleName);
            message.put("method", methodName);
            // JSONObject.put with a null value removes the key, so a null data or callbackId is
            // simply missing from the message.
            message.put("data", data);
            message.put("callbackId", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public static String withTimestamp(String name) {
        // Appends an underscore and the current millisecond clock: cb becomes cb_ followed by that
        // number.
        return name + "_" + System.currentTimeMillis();
    }

    /** A bridge URL's query parameters as a JSON object; a value that is JSON itself is kept as JSON. */
    public static JSONObject uriToJson(Uri uri) {
        JSONObject json = new JSONObject();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            try {
                json.put(name, parseJsonValue(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private static Object parseJsonValue(String value) {
        if (value != null) {
            String trimmed = value.trim();
            try {
                // Only a leading brace or bracket after trimming tries JSON: {"a":1} becomes a
                // JSONObject and [1,2] a JSONArray, while 42 or true stay strings.
                if (trimmed.startsWith("{")) {
                    return new JSONObject(trimmed);
                }
                if (trimmed.startsWith("[")) {
                    return new JSONArray(trimmed);
                }
            } catch (JSONException e) {
                // Text that looks like JSON but fails to parse comes back as the original,
                // untrimmed string.
                return value;
            }
        }
        return value;
    }

    /** A page parameter (always a string) as the type the module method asks for. */
    public static Object convertParam(String value, Type type) {
        if (type == String.class) {
            return value;
        }
        // Empty means null or zero length: primitives then get their zero value and boxed types
        // get null, so "" becomes 0 for int but null for Integer.
        boolean empty = TextUtils.isEmpty(value);
        try {
            if (type == int.class || type == Integer.class) {
                return empty ? (type == int.class ? 0 : null) : Integer.valueOf(value);
            }
            if (type == long.class || type == Long.class) {
                return empty ? (type == long.class ? 0L : null) : Long.valueOf(value);
            }
            if (type == double.class || type == Double.class) {
                return empty ? (type == double.class ? 0d : null) : Double.valueOf(value);
            }
            if (type == float.class || type == Float.class) {
                return empty ? (type == float.class ? 0f : null) : Float.valueOf(value);
            }
            if (type == boolean.class || type == Boolean.class) {
                // Boolean.valueOf gives true only for "true" in any case; "1" or "yes" give false.
                return empty ? (type == boolean.class ? false : null) : Boolean.valueOf(value);
            }
            // Every remaining type gets null from an empty string, without any parse attempt.
            if (empty) {
                return null;
            }
            if (type == JSONObject.class) {
                return new JSONObject(value);
            }
            if (type == JSONArray.class) {
                return new JSONArray(value);
            }
            // Any other type, such as a List or a bean class, is read from the JSON by Gson.
            return new Gson().fromJson(value, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // Falls back to the package name only when the label is null.
        return label == null ? context.getPackageName() : label.toString();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** One resource request's status, as the JSON the APM resource log takes. */
    public static String buildHttpStatus(Context context, String url, int code, String method, String message, String duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("code", code);
            json.put("method", method);
            json.put("message", message);
            json.put("duration", duration);
            // The app version is read through getVersionName on every call.
            json.put("appVersion", getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
