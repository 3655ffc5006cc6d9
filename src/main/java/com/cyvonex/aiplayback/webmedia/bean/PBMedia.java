package com.cyvonex.aiplayback.webmedia.bean;

/**
 * One media stream of the playback page, as the page describes it.
 */
public class PBMedia {
    public int mid;
    public String url;

    @Override public String toString() {
        return "PBMedia{mid=" + mid + ", url=" + url + "}";
    }
}
