/*
 * Keeps no state of its own; with returns a new VkPermissonRequest on every call.
 */
package com.cyvonex.study.utils.permisson;

import android.app.Activity;

/**
 * Entry point of a permission request: {@code VkPermission.with(activity).permisson(...).onStart()}.
 */
public class VkPermission {

    public static VkPermissonRequest with(Activity activity) {
        return new VkPermissonRequest(activity);
    }
}
