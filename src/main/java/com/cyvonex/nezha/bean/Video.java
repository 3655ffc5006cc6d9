/*
 * Holds a video id with its length and viewing time as float seconds. The setters store floats
 * exactly as given, with no conversion.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class Video {

    private String videoid;
    private float duration;
    private float staytime;

    // duration and staytime are given in milliseconds and stored in seconds
    public Video(String videoid, long duration,long staytime) {
        this.videoid = videoid;
        // The cast comes before the division, so 1500 becomes 1.5, not the 1 that integer division
        // would give.
        this.duration = (float)duration/1000;
        this.staytime = (float)staytime/1000;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getStaytime() {
        return staytime;
    }

    public void setStaytime(float staytime) {
        this.staytime = staytime;
    }
}
