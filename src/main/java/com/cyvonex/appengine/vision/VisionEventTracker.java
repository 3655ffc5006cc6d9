/*
 * Static helpers that report vision-service events through the controller's trackEvent, all under
 * one tag. Each uses its own event name and a string map whose value goes under key str2, plus
 * str3 for the height. controller must be non-null, since none of them checks it.
 */
package com.cyvonex.appengine.vision;

import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;

import java.util.HashMap;

public class VisionEventTracker {
    /**
     * Width and height are stored as decimal strings.
     */
    public static void trackViewReady(AEControllerInterface controller, int width, int height) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("str2", String.valueOf(width));
        paramMap.put("str3", String.valueOf(height));
        controller.trackEvent(
                "ENGINE_CLASSROOM_TAG:",
                "visonservice_viewready",
                paramMap
        );
    }

    public static void trackJsMethod(AEControllerInterface controller, String method) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("str2", method);
        controller.trackEvent(
                "ENGINE_CLASSROOM_TAG:",
                "visonservice_JSMethod",
                paramMap
        );
    }

    public static void trackException(AEControllerInterface controller, String msg) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("str2", msg);
        controller.trackEvent(
                "ENGINE_CLASSROOM_TAG:",
                "visonservice_exception",
                paramMap
        );
    }
}
