/*
 * Builds the common key-value map of device, app and user fields sent with reported data. AppInfo
 * supplies each value except the student id, which comes from AppPreferences. It also maps a
 * channel string to a numeric code string. getCommonParams uses the context from BaseApplication,
 * while buildCommonParams accepts any Context. Each call creates a fresh HashMap, so callers can
 * add entries without affecting other callers.
 */
package com.cyvonex.nezha.net.params;

import android.content.Context;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共上报参数及渠道号对应的渠道编码
 */
public class ChannelHelper {

    /**
     * 获取渠道信息用于上报数据
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = buildCommonParams(BaseApplication.getContext());
        return params;
    }

    public static Map<String, String> buildCommonParams(Context context) {
        // HashMap accepts null values, so a null from any source is stored as is under its key.
        Map<String, String> params = new HashMap<>();
        // uid is ANDROID_ID taken through AppInfo's cache, not through the fallback chain in
        // getDeviceId.
        params.put("uid", AppInfo.getAndroidId(context));
        params.put("app", AppInfo.getAppId());
        params.put("tn", AppInfo.getChannel(context));
        params.put("vn", AppInfo.getAppVersionName(context));
        params.put("vc", AppInfo.getVersionCodeString(context));
        params.put("os", AppInfo.getPlatform());
        params.put("ovn", AppInfo.getOsVersion());
        params.put("ovc", AppInfo.getSdkVersion());
        params.put("mod", AppInfo.getModel());
        params.put("man", AppInfo.getManufacturer());
        params.put("dis", AppInfo.getScreenSize(context));
        params.put("den", AppInfo.getScreenDensity(context));
        params.put("net", AppInfo.getNetworkType(context));
        params.put("apn", AppInfo.getApnName(context));
        params.put("studentId", AppPreferences.getStudentId(context));
        return params;
    }

    public static String getChannelCode(String channel) {
        // Starts from 278, which every channel not listed below keeps. For example, "10000a", the
        // default from AppInfo.getChannel, yields 277.
        String code = "278";
        // A switch on a String calls channel.hashCode(), so a null channel throws
        // NullPointerException instead of yielding 278.
        switch (channel) {
            case "10000a":
                code = "277";
                break;
            case "zteappshangdian":
                code = "276";
                break;
            case "wandoujia":
                code = "275";
                break;
            case "baidushouzhu":
                code = "274";
                break;
            case "360shouzhu":
                code = "273";
                break;
            case "yingyongbao":
                code = "272";
                break;
            case "samsung":
                code = "271";
                break;
            case "anzhishichang":
                code = "270";
                break;
            case "sougoushouzhu":
                code = "269";
                break;
            case "appchina":
                code = "268";
                break;
            case "lenovoshangdian":
                code = "267";
                break;
            case "flymeshangdian":
                code = "266";
                break;
            case "xiaomishangdian":
                code = "265";
                break;
            case "vivoshangdian":
                code = "264";
                break;
            case "opposhangdian":
                code = "263";
                break;
            case "huaweimarket":
                code = "262";
                break;
        }
        return code;
    }
}
