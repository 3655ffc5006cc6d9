/*
 * ModuleDispatcher creates a new receiver for each message and calls onReceive once.
 */
package com.cyvonex.libs.hyper.webview;

import org.json.JSONObject;

/**
 * Receives the queued page messages addressed to its simple class name (see ModuleDispatcher).
 */
public interface IMessageReceiver {
    void onReceive(String method, JSONObject data);
}
