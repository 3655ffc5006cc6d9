/*
 * Static, process-wide holder for the parsed ConfigBean and for a channel id and name that are set
 * separately. setConfigInfo must run before readers such as AELogMedusa.onCreate; until then
 * getConfigInfo returns null and logging setup is skipped.
 */
package com.cyvonex.appengine.vkconfig;

import com.alibaba.fastjson.JSON;

public class ConfigHelper {
    private static com.cyvonex.appengine.vkconfig.ConfigBean configBean;
    private static String mChannelId;
    private static String mChannelName;

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public static void setConfigInfo(String json) {
        // Each call replaces the whole previous bean; there is no merging of old and new values.
        configBean = JSON.parseObject(json, com.cyvonex.appengine.vkconfig.ConfigBean.class);
    }

    public static com.cyvonex.appengine.vkconfig.ConfigBean getConfigInfo() {
        return configBean;
    }

    public static String getChannelId() {
        return mChannelId;
    }

    public static String getChannelName() {
        return mChannelName;
    }
}
