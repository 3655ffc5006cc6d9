/*
 * Records one interaction on a resource as four strings: resource id, event id, stay time and
 * score. Because stay time and score are strings, callers must format any numbers before building
 * it.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class VideoInteractTrack {
    private String resourceid;
    private String event_id;
    private String staytime;
    private String score;

    /**
     * Since all four arguments are strings, swapping any two of them is not caught at compile
     * time.
     */
    public VideoInteractTrack(String resourceid, String event_id, String staytime, String score) {
        this.resourceid = resourceid;
        this.event_id = event_id;
        this.staytime = staytime;
        this.score = score;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getStaytime() {
        return staytime;
    }

    public void setStaytime(String staytime) {
        this.staytime = staytime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }
}
