/*
 * Carries one int code from whoever posts it to RoomkitBaseWebActivity.onApplicationCode, which
 * forwards it to the page unchanged.
 */
package com.cyvonex.appengine.entrace.bean;

/**
 * EventBus event with the app's state for the classroom page (1 resume, 2 pause, 3 back to the
 * foreground, 4 to the background).
 */
public class ApplicationCode {
    private int code;

    public ApplicationCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
