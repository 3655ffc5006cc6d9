/*
 * Collects device, app and channel identifiers once and exposes them as request parameters in
 * several shapes. They can be merged into a Map, appended to a Uri.Builder, returned as a copy, or
 * serialized as JSON and URL-encoded. Static init must run before getInstance, which otherwise
 * throws and, after init, lazily creates the single instance. Every public accessor first calls
 * loadCommonInfo, which fills the fields and commonParams on first use under a lock. The network
 * type is not cached and is looked up on every call that adds the net parameter.
 */
package com.cyvonex.app.identy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityManager {

    private static final String TAG = "IdentityManager";
    private static Context appContext;
    private static IdentityManager instance;
    /**
     * Shared by all calls but read only during the first loadCommonInfo, so a later init that
     * changes it does not alter values already loaded.
     */
    private static Mode mode;
    private boolean initialized = false;

    private String androidId;

    private String channel;//渠道编号
    private String channelId;//纯渠道号
    private String appName;//app名称

    private String osType;//移动端系统：a(android)
    private String osVersion;//操作系统版本
    private String sdkVersion;//SDK版本

    private String screenSize;//显示区域：高_宽
    private String density;//分辨率（logical density scale）

    private String manufacturer;//系统制造商
    private String model;//商品型号
    private String debugFlag;//生产环境与测试环境区分值debug(0,否，1是)

    private String versionName;//app版本名称
    private String versionCode;//app版本号
    private String packageName; // 当前包名

    /**
     * Filled once by loadCommonInfo with short keys mapped from the fields; net is never stored
     * here.
     */
    private Map<String, String> commonParams = new HashMap<>();

    private IdentityManager() {
    }

    private void loadCommonInfo(Context context, Mode mode) {
        // The first check avoids the lock once loaded; the second, inside the lock, stops two
        // first callers from both loading.
        if (initialized) {
            return;
        }

        synchronized (this) {
            if (initialized) {
                return;
            }

            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            packageName = context.getPackageName();
            loadMetaData(context, packageName);
            loadVersionInfo(context, packageName);

            osType = "a";
            osVersion = android.os.Build.VERSION.RELEASE;
            sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
            model = android.os.Build.MODEL;
            manufacturer = android.os.Build.MANUFACTURER;

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Height comes first; for example, a 1080x2340 portrait screen gives 2340_1080.
            screenSize = dm.heightPixels + "_" + dm.widthPixels;
            density = String.valueOf(dm.density);
            debugFlag = mode.value;

            commonParams.put("uid", androidId);
            commonParams.put("app", appName);
            commonParams.put("tn", channel);
            commonParams.put("vn", versionName);
            commonParams.put("vc", versionCode);

            commonParams.put("os", osType);
            commonParams.put("ovn", osVersion);
            commonParams.put("ovc", sdkVersion);

            commonParams.put("mod", model);
            commonParams.put("man", manufacturer);

            commonParams.put("dis", screenSize);
            commonParams.put("den", density);

            commonParams.put("dbg", debugFlag);

            initialized = true;
        }
    }

    public void fillParams(Map<String, String> params) {
        // Loading runs even when params is null, so the early return below still leaves the cache
        // filled.
        loadCommonInfo(appContext, mode);

        if (null == params) {
            return;
        }

        // Existing entries in params with the same keys are overwritten.
        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            params.put(param.getKey(), param.getValue());
        }

        params.put("net", getNetworkType(appContext));
    }

    public void appendParams(Uri.Builder uri) {
        loadCommonInfo(appContext, mode);

        if (null == uri) {
            return;
        }

        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            // appendQueryParameter adds rather than replaces, so a key already present on the
            // builder appears twice.
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }

        uri.appendQueryParameter("net", getNetworkType(appContext));
    }

    /**
     * Returns a fresh map on each call, so callers may modify it without affecting commonParams.
     */
    public Map<String, String> getParams() {
        loadCommonInfo(appContext, mode);

        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            map.put(param.getKey(), param.getValue());
        }

        map.put("net", getNetworkType(appContext));

        return map;
    }

    public String getEncodedParams() {
        loadCommonInfo(appContext, mode);

        try {
            // UTF-8 is a charset every Java platform must support, so the empty-string fallback is
            // not expected in practice.
            return URLEncoder.encode(toJson().toString(), "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }

        return "";
    }

    public JSONObject toJson() {
        loadCommonInfo(appContext, mode);

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                jsonObject.put(param.getKey(), param.getValue());
            }

            jsonObject.put("net", getNetworkType(appContext));

        } catch (JSONException ignore) {
        }

        return jsonObject;
    }

    /**
     * Returns an empty string without a connectivity service or an active network, 0 for Wi-Fi,
     * and otherwise the subtype number as text, for example 13 for an LTE mobile link.
     */
    private String getNetworkType(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return "";
        }

        networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return "";
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "0";
        }

        return String.valueOf(networkInfo.getSubtype());
    }

    private void loadVersionInfo(Context context, String pName) {

        PackageInfo info = null;

        try {
            info = context.getPackageManager().getPackageInfo(pName, 0);
        } catch (Exception ignore) {
        }

        // A failed lookup yields the fixed values 0.0 and -1, so the version parameters are never
        // null.
        if (null == info) {
            versionName = "0.0";
            versionCode = "-1";
            return;
        }

        versionName = (info.versionName != null) ? info.versionName : "";
        versionCode = String.valueOf(info.versionCode);
    }

    private void loadMetaData(Context context, String pName) {
        Bundle bd = null;
        try {
            bd = context.getPackageManager().getApplicationInfo(pName, PackageManager.GET_META_DATA).metaData;
        } catch (Exception ignore) {
        }

        // Missing metadata leaves all three channel fields empty rather than null.
        if (null == bd) {
            channel = "";
            channelId = "";
            appName = "";
            return;
        }

        // Each key falls back to an empty string when it is absent from the manifest metadata.
        channel = bd.getString("channel", "");
        channelId = bd.getString("channel_id", "");
        appName = bd.getString("app_name", "");
    }

    public String getAndroidId() {
        loadCommonInfo(appContext, mode);
        return androidId;
    }

    public String getChannel() {
        loadCommonInfo(appContext, mode);
        return channel;
    }

    public String getChannelId() {
        loadCommonInfo(appContext, mode);
        return channelId;
    }

    public String getAppVersionName() {
        loadCommonInfo(appContext, mode);
        return versionName;
    }

    public String getAppVersionCode() {
        loadCommonInfo(appContext, mode);
        return versionCode;
    }

    public static void init(Context context) {

        init(context, Mode.RELEASE);
    }

    /**
     * Only stores the application context and mode; no data is read until the first accessor call.
     */
    public static void init(Context context, Mode value) {

        IdentityManager.appContext = context.getApplicationContext();

        mode = value;
    }

    public static IdentityManager getInstance() {
        // Calling getInstance before init fails here rather than later with a null context.
        if (IdentityManager.appContext == null) {
            throw new RuntimeException("Manager has not init yet!");
        }

        if (null == instance) {
            synchronized (IdentityManager.class) {
                if (null == instance) {
                    instance = new IdentityManager();
                }
            }
        }

        return instance;
    }

    public enum Mode {

        /**
         * Each mode's value is sent as the dbg parameter.
         */
        DEBUG("1"), RELEASE("0");

        public String value;

        Mode(String value) {
            this.value = value;
        }
    }
}
