/*
 * Holds the method names the speech service answers to and builds the name sets it reports to its
 * controller.
 */
package com.cyvonex.appengine.speechservice;

import java.util.HashSet;
import java.util.Set;

public class AESpeechUtils {
    public static final String Method_Start = "start";
    public static final String Method_Stop = "stop";
    public static final String Method_Reset = "reset";
    public static final String Method_Config = "config";
    public static final String Method_CallNative = "callNative";
    public static final String SPEECH_STATUS_AI = "speechStatusInAiCourse";


    /**
     * Builds a new set on every call, so a caller can change it without affecting later calls.
     */
    public static Set<String> getServiceMethods() {
        Set<String> names = new HashSet<>();
        names.add(AESpeechUtils.Method_CallNative);
        names.add(Method_Config);
        names.add(Method_Start);
        names.add(Method_Stop);
        names.add(Method_Reset);
        return names;
    }

    /**
     * switchFeed is the only inner method, matching the single case in innerServiceCallback.
     */
    public static Set<String> getInnerMethods() {
        Set<String> ins = new HashSet<>();
        ins.add("switchFeed");
        return ins;
    }


}
