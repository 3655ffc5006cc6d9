/*
 * Holds the JSON action names and status values, plus the callNative method name, that
 * VisionEffectService matches incoming commands against. It also supplies the service-name sets
 * that service reports.
 */
package com.cyvonex.appengine.vision;

import java.util.HashSet;
import java.util.Set;

public class VisionNativeActions {
    /**
     * 美颜
     */
    public static final String PARAM_ACTION_BEAUTY = "beautyFace";
    /**
     * 贴图
     */
    public static final String PARAM_ACTION_STRICKER = "sticker";
    /**
     * 人脸识别
     */
    public static final String PARAM_ACTION_FACE = "faceDetect";
    /**
     * 手势识别
     */
    public static final String PARAM_ACTION_GUESTURE = "guestureDetect";

    public static final String Method_CallNative = "callNative";

    public static final int PARAM_STATUS_CLOSE = 0;
    public static final int PARAM_STATUS_OPEN = 1;

    /**
     * Returns a new set on every call, holding only callNative, so callers may change it without
     * affecting later calls.
     */
    public static Set<String> nativeServiceNames() {
        Set<String> names = new HashSet<>();
        names.add(Method_CallNative);
        return names;
    }

    /**
     * Returns a new empty set, so no inner service names are reported.
     */
    public static Set<String> innerServiceNames() {
        Set<String> names = new HashSet<>();
        return names;
    }

}
