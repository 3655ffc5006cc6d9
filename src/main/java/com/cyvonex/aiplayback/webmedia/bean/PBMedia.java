/*
 * Describes one media in both directions: the page supplies mid, url, config and time, and the
 * native* fields travel back to the page in the presenter's reports.
 */
package com.cyvonex.aiplayback.webmedia.bean;

import com.cyvonex.aiplayback.webmedia.player.PBEmptyPlayer;

/**
 * One media stream of the playback page, as the page describes it, with what the native player
 * reports back (the native* values, times in seconds).
 */
public class PBMedia {
    public int mid;
    public String url;
    public PBBaseConfig config;
    /** Seek target in seconds. */
    public float time;
    public int nativeStatus;
    public int nativeBuffer;
    public double nativeCurrent;
    public double nativeDuration;
    public boolean nativeIsNeedPlaying;
    /** The view that plays it; not sent to the page. */
    public transient PBEmptyPlayer player;

    /**
     * Prints only mid and url, leaving config, player and the native values out of log lines.
     */
    @Override public String toString() {
        return "PBMedia{mid=" + mid + ", url=" + url + "}";
    }
}
