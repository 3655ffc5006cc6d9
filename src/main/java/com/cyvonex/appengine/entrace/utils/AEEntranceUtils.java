/*
 * Builds a new mutable set of four fixed method-name strings on each call, so a caller may change
 * its copy without affecting others.
 */
package com.cyvonex.appengine.entrace.utils;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Set;

@Keep
public class AEEntranceUtils {
    public static Set<String> getAERaptorInnerMethods(){
        Set<String> set = new HashSet<>();
        set.add("heartbeat");
        set.add("quitroom");
        set.add("routePage");
        set.add("backKey");
        return set;
    }
}
