/*
 * Each call builds a fresh mutable set, so a caller may add to or clear its copy without affecting
 * later calls.
 */
package com.cyvonex.appengine.videoservice;

import java.util.HashSet;
import java.util.Set;

/**
 * Method names of the video service: it answers no page call, only the engine's inner calls.
 */
public class AEVideoUtils {

    public static Set<String> getServiceMethods() {
        // Always empty.
        return new HashSet<>();
    }

    public static Set<String> getInnerMethods() {
        Set<String> innerMethods = new HashSet<>();
        innerMethods.add("setUserId");
        innerMethods.add("resetView");
        innerMethods.add("releaseView");
        innerMethods.add("stLicense");
        return innerMethods;
    }
}
