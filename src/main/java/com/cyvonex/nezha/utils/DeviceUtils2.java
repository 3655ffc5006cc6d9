package com.cyvonex.nezha.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.params.AppInfo;

/**
 * Device id and version for the request headers. The device id is read once and kept, so that
 * the random fallback of AppInfo.getDeviceId does not change between requests.
 */
public class DeviceUtils2 {

    private static String deviceId;

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppInfo.getDeviceId(context);
        }
        return deviceId;
    }

    public static String getCachedDeviceId() {
        return getDeviceId(BaseApplication.getContext());
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }
}
