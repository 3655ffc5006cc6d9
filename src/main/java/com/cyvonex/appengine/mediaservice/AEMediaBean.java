/*
 * Fields are filled by name from the page's JSON, so renaming one breaks its key. Keys the page
 * omits stay null, or 0 for playMode, time and rate. setUrl is the only setter, letting url be
 * replaced after parsing.
 */
package com.cyvonex.appengine.mediaservice;

import java.util.List;

/**
 * One mediaCtrl request from the page (Gson): the action, the player uid and what it acts on.
 */
public class AEMediaBean {
    private String action;
    private List<String> urls;
    private String identifier;
    private String path;
    private String url;
    private String uid;
    private int playMode;
    private float time;
    private float rate;

    public String getAction() {
        return action;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public int getPlayMode() {
        return playMode;
    }

    public float getTime() {
        return time;
    }

    public float getRate() {
        return rate;
    }
}
