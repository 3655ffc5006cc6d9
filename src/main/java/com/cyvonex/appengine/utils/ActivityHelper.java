/*
 * Tracks live activities in creation order through one lifecycle-callbacks object that adds an
 * activity when it is created and removes it when it is destroyed. Tracking starts only after that
 * object is registered with the Application, which ApplicationHelper.setAppContext does. The
 * static methods treat the last entry as the top activity and finish activities from the end of
 * the list.
 */
package com.cyvonex.appengine.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityHelper {

    private static List<Activity> list = Collections.synchronizedList(new LinkedList<>());
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * The callbacks object is created on the first call, and the same instance is returned
     * afterwards. Only the created and destroyed callbacks change the list.
     */
    public static Application.ActivityLifecycleCallbacks getActivityListener() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    addActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    removeActivity(activity);
                }
            };
        }
        return lifecycleCallbacks;
    }

    private static void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        list.add(activity);
    }

    private static void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        list.remove(activity);
    }

    public static Activity topActivity() {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // The top is the most recently created activity that is still alive, which is not
        // necessarily the one currently resumed.
        return list.get(list.size() - 1);
    }

    public static void finishActivity(Activity activity) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The activity is removed before finish is called, so the list shrinks at once. The later
        // onActivityDestroyed removal then finds nothing to remove. finishAllActivity depends on
        // this immediate removal to make progress.
        removeActivity(activity);
        activity.finish();
    }

    public static void finishTopActivity() {
        if (list == null || list.isEmpty()) {
            return;
        }
        finishActivity(list.get(list.size() - 1));
    }

    public static boolean isAllActivityFinished() {
        return list == null || list.isEmpty();
    }

    public static void finishAllActivity() {
        // Finishes from the newest to the oldest. For example, [A, B, C] finishes C, then B, then
        // A, and the loop stops once the list is empty.
        while (!isAllActivityFinished()) {
            finishActivity(list.get(list.size() - 1));
        }
    }
}
