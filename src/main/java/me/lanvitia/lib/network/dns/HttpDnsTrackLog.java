/*
 * Log message of type exception. Its content is JSON holding the device manufacturer, model and
 * SDK level, read when the object is built. HttpDnsServiceProvider writes one when the Os hook
 * fails.
 */
package me.lanvitia.lib.network.dns;

import android.os.Build;

import cn.com.cyvonex.log.Message;

import com.google.gson.Gson;

public class HttpDnsTrackLog extends Message {
    private DeviceMsg content = new DeviceMsg();

    @Override
    public String getType() {
        return "exception";
    }

    @Override
    public String getContent() {
        return new Gson().toJson(content);
    }

    private class DeviceMsg {
        public String manufacturer = Build.MANUFACTURER;
        public String model = Build.MODEL;
        public int sdkVersion = Build.VERSION.SDK_INT;
    }
}
