/*
 * A result carried back to pages and across screens: an int code, a message string and an untyped
 * payload that toMap turns into a map.
 */
package com.cyvonex.libs.hyper.webview;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A module's answer to a page: a code, a message (sent to the page as "message") and the data.
 * Also posted on the EventBus to hand results between screens.
 */
public class BridgeMessage {
    private final int type;
    /**
     * Holds the message string passed to the constructor; getCallbackId and the "message" part of
     * toString both return it.
     */
    private final String callbackId;
    public Object data;

    public BridgeMessage(int type, Object data) {
        // The two-argument form uses an empty message, as Exporter's 200 reply does.
        this(type, "", data);
    }

    public BridgeMessage(int type, String message, JSONObject data) {
        // The cast to Object selects the private constructor instead of calling this one again.
        this(type, message, (Object) data);
    }

    private BridgeMessage(int type, String message, Object data) {
        this.type = type;
        this.callbackId = message;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * The data as a map: a JSONObject's entries or a Map as it is; null for anything else.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        if (data instanceof Map) {
            return (Map<String, Object>) data;
        }
        if (data instanceof JSONObject) {
            // A new HashMap is built, so edits to it don't reach the JSONObject; a Map payload, by
            // contrast, is returned as the same object.
            Map<String, Object> map = new HashMap<>();
            JSONObject json = (JSONObject) data;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            return map;
        }
        return null;
    }

    @Override
    public String toString() {
        return "BridgeMessage{type=" + type + ", message=" + callbackId + ", data=" + data + "}";
    }
}
