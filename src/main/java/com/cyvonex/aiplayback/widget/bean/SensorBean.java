/*
 * Event object that PBLog.sensor posts on the default EventBus, with type set to the log tag and
 * content to the message.
 */
package com.cyvonex.aiplayback.widget.bean;

import java.util.Map;

/**
 * One analytics record of the playback screen.
 */
public class SensorBean {
    public String type;
    public String content;
    public String background;
    public Map<String, Object> map;
}
