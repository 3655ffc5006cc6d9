/*
 * Holds the RTC service's method names, returned as fresh sets, and two parsers for the room JSON.
 * getAERaptorMethods gives the single page-facing method, and getAERaptorInnerMethods the
 * engine-to-engine ones. The build methods return null rather than throwing on bad input.
 */
package com.cyvonex.appengine.raptorservice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Method names of the RTC service and the room JSON it replays on an inner enter.
 */
public class AERaptorUtils {
    public static final String Method_callNative = "callNative";

    /**
     * A new set is built on each call, so a caller may change its copy without affecting others.
     */
    public static Set<String> getAERaptorMethods() {
        Set<String> methods = new HashSet<>();
        methods.add(Method_callNative);
        return methods;
    }

    public static Set<String> getAERaptorInnerMethods() {
        Set<String> innerMethods = new HashSet<>();
        innerMethods.add("inner_enterRoom");
        innerMethods.add("inner_exitRoom");
        innerMethods.add("micCtrl");
        innerMethods.add("speakerCtrl");
        innerMethods.add("switchPcm");
        return innerMethods;
    }

    /**
     * The room parameters as the engine's host address takes them; null when the input is not a
     * JSON object.
     */
    public static String buildEnterRoomJson(String input) {
        try {
            // Re-serialising keeps the content but normalises the text: " {"a":1} " comes back as
            // {"a":1}. Only a JSONException leads to null.
            return new JSONObject(input).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The access token carried in the room parameters; null when there is none.
     */
    public static String buildToken(String json) {
        try {
            // optString gives "" for a missing token, which becomes null, so callers see null for
            // both missing and empty. {"token":"x"} gives "x", and {"token":5} gives "5". Any
            // parse failure also ends in null.
            String token = new JSONObject(json).optString("token");
            return token.isEmpty() ? null : token;
        } catch (Exception e) {
            return null;
        }
    }
}
