/*
 * Posts the same SensorBean type as the page bridge. onPlayMedia("error", "a.mp4", t) gives
 * content "error url:a.mp4", and a null url appears as "null".
 */
package com.cyvonex.aiplayback.gsymedia.utils;

import com.cyvonex.aiplayback.widget.bean.SensorBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports a player event (set-up, error) with its URL to the playback screen's analytics.
 */
public class MediaSensorCustomUtils {
    public static void onPlayMedia(String msg, String url, String type) {
        SensorBean bean = new SensorBean();
        bean.type = type;
        bean.content = msg + " url:" + url;
        EventBus.getDefault().post(bean);
    }
}
