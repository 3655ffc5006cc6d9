/*
 * Keeps a static, ordered registry of live activities and the currently resumed one, forwarding
 * lifecycle events to ActivityLifecycleNotifier along the way. getCurrentActivity prefers the
 * resumed activity and otherwise falls back to the most recently created or resumed one still
 * alive. Activity results are passed through a chain of interceptors until one claims them. The
 * class also exposes the notifier's foreground state and listener registration, plus a standalone
 * suspended flag.
 */
package com.cyvonex.app.framework.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.cyvonex.app.framework.iinterface.LifecycleChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityLifecycle {

    /**
     * Ordered oldest to newest by last create or resume; addActivity moves an activity to the end,
     * so the last element is the one most recently touched.
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    private static List<ActivityResultInterceptor> resultInterceptors = new ArrayList<ActivityResultInterceptor>();

    /**
     * Set only between resume and pause; null while no activity is resumed.
     */
    private static Activity currentActivity;
    private static boolean suspended;

    /**
     * Listeners receive onCreate before the activity enters the list, so getActivityCount inside
     * that callback does not yet include it.
     */
    public static void onActivityCreated(Activity activity) {
        ActivityLifecycleNotifier.notifyActivityCreated(activity);
        addActivity(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    /**
     * The activity moves to the end of the list before listeners run, so getCurrentActivity during
     * onResume already returns it through the list fallback even though currentActivity is
     * assigned only afterwards.
     */
    public static void onActivityResumed(Activity activity) {
        addActivity(activity);
        ActivityLifecycleNotifier.notifyActivityResumed(activity);
        currentActivity = activity;
    }

    /**
     * Listeners see onPause while currentActivity still points at this activity; it is cleared
     * only afterwards.
     */
    public static void onActivityPaused(Activity activity) {
        ActivityLifecycleNotifier.notifyActivityPaused(activity);
        currentActivity = null;
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ActivityLifecycleNotifier.notifyWindowFocusChanged(activity, hasFocus);
    }

    public static void onRootViewDispatchDrawEnd(Activity activity) {
        ActivityLifecycleNotifier.notifyRootViewDispatchDrawEnd(activity);
    }

    /**
     * Interceptors are consulted in registration order and the first that returns true stops the
     * chain; if none does, the result is simply dropped here.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultInterceptor interceptor : resultInterceptors) {
            if (interceptor != null) {
                if (interceptor.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    /**
     * Removes any existing reference and then appends, which keeps the list free of duplicates and
     * moves a resumed activity to the newest position.
     */
    private static void addActivity(Activity activity) {
        int i = 0;
        while (i < activities.size()) {
            Activity temp = activities.get(i);
            if (temp == activity) {
                activities.remove(i);
            } else {
                i++;
            }
        }
        activities.add(activity);
    }

    private static void removeActivity(Activity activity) {
        int i = 0;
        while (i < activities.size()) {
            Activity temp = activities.get(i);
            if (temp == activity) {
                activities.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * For example, after A is created and B is created, resumed, then paused, currentActivity is
     * null and the list ends with B, so B is returned; with an empty list the result is null.
     */
    public static Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public static void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }


    public static void addActivityResultInterceptor(ActivityResultInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        for (ActivityResultInterceptor old : resultInterceptors) {
            if (old == interceptor) {
                return;
            }
        }
        resultInterceptors.add(interceptor);
    }

    public static void removeActivityResultInterceptor(ActivityResultInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        // Stopping at the first match is enough because addActivityResultInterceptor never stores
        // the same instance twice.
        for (int i = 0; i < resultInterceptors.size(); i++) {
            ActivityResultInterceptor old = resultInterceptors.get(i);
            if (old == interceptor) {
                resultInterceptors.remove(i);
                return;
            }
        }
    }

    public static boolean isAppInForeground() {
        return ActivityLifecycleNotifier.isInForeground();
    }

    public static boolean isAppInBackground() {
        return ActivityLifecycleNotifier.isInBackground();
    }

    public static void addLifecycleChangeListener(LifecycleChangeListener listener) {
        ActivityLifecycleNotifier.addListener(listener);
    }

    public static void removeLifecycleChangeListener(LifecycleChangeListener listener) {
        ActivityLifecycleNotifier.removeListener(listener);
    }

    /**
     * Only stores the flag; nothing in this class changes behaviour based on it.
     */
    public static void suspend() {
        suspended = true;
    }

    public static void resume() {
        suspended = false;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static int getActivityCount() {
        return activities.size();
    }


    public interface ActivityResultInterceptor {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
