/*
 * Adds per-activity callbacks to the app-wide foreground and background ones, covering focus
 * changes and the end of the root view's drawing. Each callback receives the activity concerned.
 */
package com.cyvonex.app.framework.iinterface;

import android.app.Activity;

/**
 * A lifecycle listener that also hears the events of each activity.
 */
public interface ActivityLifecycleChangeListener extends LifecycleChangeListener {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRootViewDispatchDrawEnd(Activity activity);
}
