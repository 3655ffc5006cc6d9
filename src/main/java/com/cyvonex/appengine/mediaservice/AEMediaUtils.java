/*
 * Holds the method name the controller may route to the media service, the inner callback names it
 * accepts, and the integer status codes sent in mediaStatus events.
 */
package com.cyvonex.appengine.mediaservice;

import java.util.HashSet;
import java.util.Set;

public class AEMediaUtils {
    public static final String Method_CallNative = "callNative";

    /**
     * These are the values AEMediaService sends as "status"; they are separate from the player
     * state numbers it converts from.
     */
    public static final int status_unknow = 0;
    public static final int status_ready = 1;
    public static final int status_loading = 2;
    public static final int status_playing = 3;
    public static final int status_paused = 4;
    public static final int status_finished = 5;
    public static final int status_error = 6;

    public static Set<String> getMethods() {
        // Each call builds a new HashSet, so changes a caller makes to the result do not affect
        // later calls.
        Set<String> methodsList = new HashSet<>();
        methodsList.add(AEMediaUtils.Method_CallNative);
        return methodsList;
    }

    /**
     * Lists the inner callback names the service reports; its innerServiceCallback acts on
     * resetView and releaseView.
     */
    public static Set<String> getInnerMethods() {
        Set<String> innerMethodsList = new HashSet<>();
        innerMethodsList.add("setUserId");
        innerMethodsList.add("resetView");
        innerMethodsList.add("releaseView");
        return innerMethodsList;
    }
}
