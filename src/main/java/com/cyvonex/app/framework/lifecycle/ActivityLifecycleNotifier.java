/*
 * Counts started-but-not-stopped activities to detect when the app as a whole moves to the
 * foreground or background, and fans that out, plus per-activity events, to registered listeners.
 * Listeners live in one static list that every notify method copies before iterating.
 * Activity-level callbacks go only to listeners that also implement
 * ActivityLifecycleChangeListener. onActivityStarted and onActivityStopped must be called in
 * matching pairs so the count returns to zero when nothing is visible.
 */
package com.cyvonex.app.framework.lifecycle;

import android.app.Activity;

import com.cyvonex.app.framework.iinterface.ActivityLifecycleChangeListener;
import com.cyvonex.app.framework.iinterface.LifecycleChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleNotifier {

    /**
     * Number of activities between start and stop; zero means background, and the 0-to-1 and
     * 1-to-0 transitions are the only points that fire a notification.
     */
    private static int activityCount;
    /**
     * Holds each listener at most once, compared by identity, in registration order, which is also
     * the order of notification.
     */
    private static List<LifecycleChangeListener> listeners = new ArrayList<LifecycleChangeListener>();

    /**
     * Notifies before incrementing, so during onForeground callbacks isInForeground still returns
     * false; for example, the first start sees count 0, fires, then sets count to 1, while a
     * second start sees 1 and fires nothing.
     */
    public static void onActivityStarted(Activity activity) {
        if (activityCount == 0) {
            notifyForeground();
        }
        activityCount++;
    }

    /**
     * Decrements first, so onBackground runs with the count already at zero and isInBackground
     * returning true; going from 2 to 1 fires nothing.
     */
    public static void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            notifyBackground();
        }
    }

    static boolean isInForeground() {
        return activityCount > 0;
    }

    static boolean isInBackground() {
        return !isInForeground();
    }

    /**
     * Null is ignored, and a listener already present by reference is not added again, so repeated
     * registration cannot cause double notification.
     */
    static void addListener(LifecycleChangeListener listener) {
        if (listener == null) {
            return;
        }
        for (LifecycleChangeListener old : listeners) {
            if (old == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    /**
     * Removes every entry identical to the argument, advancing the index only when nothing was
     * removed so the shifted next element is not skipped.
     */
    static void removeListener(LifecycleChangeListener listener) {
        if (listener == null) {
            return;
        }
        int i = 0;
        while (i < listeners.size()) {
            LifecycleChangeListener old = listeners.get(i);
            if (old == listener) {
                listeners.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * A listener may add or remove itself here; a snapshot of the list is iterated.
     */
    static void notifyForeground() {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            listener.onForeground();
        }
    }

    /**
     * Iterates a copy like notifyForeground, so listeners may unregister themselves inside
     * onBackground.
     */
    static void notifyBackground() {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            listener.onBackground();
        }
    }

    /**
     * Plain LifecycleChangeListener instances get only foreground and background events; this and
     * the following notify methods skip them.
     */
    static void notifyActivityCreated(Activity activity) {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            if (listener instanceof ActivityLifecycleChangeListener) {
                ((ActivityLifecycleChangeListener) listener).onCreate(activity);
            }
        }
    }

    static void notifyActivityResumed(Activity activity) {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            if (listener instanceof ActivityLifecycleChangeListener) {
                ((ActivityLifecycleChangeListener) listener).onResume(activity);
            }
        }
    }

    static void notifyActivityPaused(Activity activity) {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            if (listener instanceof ActivityLifecycleChangeListener) {
                ((ActivityLifecycleChangeListener) listener).onPause(activity);
            }
        }
    }

    static void notifyWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            if (listener instanceof ActivityLifecycleChangeListener) {
                ((ActivityLifecycleChangeListener) listener).onWindowFocusChanged(activity, hasFocus);
            }
        }
    }

    static void notifyRootViewDispatchDrawEnd(Activity activity) {
        for (LifecycleChangeListener listener : new ArrayList<LifecycleChangeListener>(listeners)) {
            if (listener instanceof ActivityLifecycleChangeListener) {
                ((ActivityLifecycleChangeListener) listener).onRootViewDispatchDrawEnd(activity);
            }
        }
    }
}
