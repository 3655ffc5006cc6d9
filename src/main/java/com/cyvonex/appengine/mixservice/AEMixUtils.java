/*
 * Supplies two fresh sets of method-name strings: one holds the callNative and remixPlay
 * constants, the other three fixed callback names. Each call builds a new HashSet, so a caller may
 * change it without affecting later calls.
 */
package com.cyvonex.appengine.mixservice;

import java.util.HashSet;
import java.util.Set;

public class AEMixUtils {
    public static final String Method_callNative = "callNative";
    public static final String Method_REMIX_PLAY = "remixPlay";

    public static Set<String> getMethods() {
        Set<String> innerMethods = new HashSet<>();
        innerMethods.add(Method_callNative);
        innerMethods.add(Method_REMIX_PLAY);
        return innerMethods;
    }

    public static Set<String> getInnerMethods() {
        Set<String> innerMethods = new HashSet<>();
        innerMethods.add("onMicCtrlResponse");
        innerMethods.add("mixRelease");
        innerMethods.add("onSpeakerCtrlResponse");
        return innerMethods;
    }
}
