/*
 * The constructor stores the code without checking it, so any value passes through.
 */
package com.cyvonex.aiplayback.hybird.data;

/**
 * Bus event telling the playback page the app state: 1 foreground, 2 background.
 */
public class ApplicationCode {
    public int code;

    public ApplicationCode(int code) {
        this.code = code;
    }
}
