/*
 * Display settings for one media, parsed from page JSON. Because Gson runs the field initializers
 * first, every field the JSON omits keeps its unset value.
 */
package com.cyvonex.aiplayback.webmedia.bean;

/**
 * How the page places and shows one media: its rect and z order, corner, visibility, mute and loop.
 * A value the page leaves out keeps its "unset" mark (-20000 for zIndex, negative numbers, null
 * texts, "DEFAULT_STREAM_ID"), so an update can take it from the earlier config.
 */
public class PBBaseConfig {
    public Rect rect;
    public Animation animation;
    public int zIndex = -20000;
    public double corner = -1;
    public int hidden = -1;
    public int mute = -1;
    /** 1 loops. */
    public int playMode = -1;
    public String bgColor;
    public String bgImage;
    public int imageVisible = -1;
    /**
     * Unlike bgColor and bgImage, which stay null when omitted, this field has a non-null text
     * default.
     */
    public String streamId = "DEFAULT_STREAM_ID";

    /** In dp. */
    public static class Rect {
        public int x;
        public int y;
        public int w;
        public int h;
    }

    /** A move to a new rect, over duration seconds when enable is 1. */
    public static class Animation {
        public int enable;
        public double duration;
    }
}
