/*
 * A plain bus event; desc is stored as given, null included.
 */
package com.cyvonex.aiplayback.ui.bean;

/**
 * Bus event: the playback page (or the screen itself) is alive; desc says who sent it.
 */
public class Heartbeat {
    public String desc;

    public Heartbeat(String desc) {
        this.desc = desc;
    }
}
