/*
 * Holds one process-wide tag string in a lazily created singleton; getInstance builds the instance
 * on its first call under a class lock and returns that same instance afterwards.
 */
package com.cyvonex.app.debug.settings;

import android.content.Context;

public class DebugSettings {

    private static DebugSettings instance;
    /**
     * Null until setTag is called.
     */
    private String tag;

    public static DebugSettings getInstance(Context context) {
        if (instance == null) {
            synchronized(DebugSettings.class) {
                if (instance == null) {
                    instance = new DebugSettings();
                }
            }
        }
        return instance;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
