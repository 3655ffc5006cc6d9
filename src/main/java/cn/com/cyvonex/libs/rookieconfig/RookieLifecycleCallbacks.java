/*
 * As activity callbacks, it counts started activities and asks the config holder to refresh when
 * the count rises from zero. The other callbacks do nothing.
 */
package cn.com.cyvonex.libs.rookieconfig;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Checks for config updates whenever the app comes back to the foreground.
 */
class RookieLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped activities. Moving between two activities goes 1, 2, 1, because the
     * new one starts before the old one stops, so no refresh happens.
     */
    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first started activity after all were stopped means the app returned to the
        // foreground.
        if (startedCount++ == 0 && RookieConfigHolder.getInstance() != null) {
            // Nothing happens while the holder has not been created yet.
            RookieConfigHolder.getInstance().refresh();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
