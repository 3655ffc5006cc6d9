/*
 * A singleton that looks the module name up in the engine's receiver registry, creates a fresh
 * receiver each time and hands it the method and data. An unknown name is only logged.
 */
package com.cyvonex.libs.hyper.webview;

import android.util.Log;

import com.cyvonex.libs.hyper.HyperEngine;

import org.json.JSONObject;

/**
 * Hands a queued page message to the IMessageReceiver registered under the module's name.
 */
public enum ModuleDispatcher {
    INSTANCE;

    public void invoke(String module, String method, JSONObject data) {
        Class<? extends IMessageReceiver> clazz = HyperEngine.getMessageReceivers().get(module);
        if (clazz == null) {
            Log.w(HyperEngine.TAG, "no receiver for " + module + "." + method);
            return;
        }
        try {
            // Exceptions thrown by onReceive itself are not caught here.
            clazz.newInstance().onReceive(method, data);
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(HyperEngine.TAG, "receiver " + module + " failed", e);
        }
    }
}
