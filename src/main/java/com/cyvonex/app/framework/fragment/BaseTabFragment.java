/*
 * Turns the fragment lifecycle plus the pager's user-visible hint into two callbacks, onUserSeen
 * and onUserHide, raised only when the fragment is both resumed and the visible tab. onResume,
 * onPause and setUserVisibleHint share the isResume, isPause and isLastUserVisibleHint flags, so
 * whichever event completes that pair raises the callback. Each callback records a page lifecycle
 * event under getAliasName and notifies FragmentLifecycleManager, and onDestroy records a third
 * event.
 */
package com.cyvonex.app.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.framework.lifecycle.FragmentLifecycleManager;
import com.cyvonex.app.sensor.SensorEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTabFragment extends Fragment {

    private static final String TAG = "BaseTabFragment";
    /**
     * Last hint acted on; it turns true only once onUserSeen has run, so a hint that arrives
     * before resume stays pending.
     */
    private boolean isLastUserVisibleHint = false;
    // Whether the fragment is currently between onResume and onPause
    private boolean isResume = false;
    /**
     * True from onPause until the next onActivityCreated, onStart or onResume; onPause has already
     * reported the hide, so setUserVisibleHint checks this flag to avoid a second onUserHide.
     */
    private boolean isPause = false;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug(TAG, "onCreate: f=" + this.hashCode());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        DebugLog.debug(TAG, "onCreateView: f=" + this.toString());
        // The base supplies no view; subclasses that need one override this.
        return null;
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.debug(TAG, "onActivityCreated: f=" + this.toString());
        isPause = false;

    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        DebugLog.debug(TAG, "onStart: f=" + this.toString());
        isPause = false;
    }

    @CallSuper
    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug(TAG, "onResume: f=" + this.toString());
        isResume = true;
        // The argument is true when the hint changed since the last callback: a hint set true
        // while paused arrives here with isLastUserVisibleHint false, giving onUserSeen(true),
        // while returning from the background with the hint already true gives onUserSeen(false).
        if (this.getUserVisibleHint()) {
            this.onUserSeen(isLastUserVisibleHint == this.getUserVisibleHint()
                    ? false
                    : true);
            isLastUserVisibleHint = this.getUserVisibleHint();
        }
        isPause = false;
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @CallSuper
    @Override
    public void onPause() {
        // Set before the hide callback and super.onPause, while isResume is cleared only
        // afterwards.
        isPause = true;
        if (this.getUserVisibleHint()) {
            this.onUserHide(false);
        }
        super.onPause();
        DebugLog.debug(TAG, "onPause: f=" + this.toString());
        isResume = false;
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        DebugLog.debug(TAG, "onStop: f=" + this.toString());

    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.debug(TAG, "onDestroyView: f=" + this.toString());

    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.debug(TAG, "onDestroy: f=" + this.toString());

        // track fragment lifeCycle
        recordLifecycle(getAliasName(), "onDestroy");
    }

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        DebugLog.debug(TAG, "setMenuVisibility: f=" + this.toString() + " menuVisible=" + menuVisible);
    }


    @SensorsDataInstrumented
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.debug(TAG, "setUserVisibleHint: f=" + this.toString() + " isVisibleToUser=" + isVisibleToUser);
        // Hidden-to-shown acts only when resumed, otherwise the flag stays false and onResume
        // reports later; e.g. swiping to a resumed tab gives false to true with isResume true, so
        // onUserSeen(true).
        if (!isLastUserVisibleHint && this.getUserVisibleHint()) {
            if (isResume) {
                this.onUserSeen(isLastUserVisibleHint == this.getUserVisibleHint()
                        ? false
                        : true);
                this.isLastUserVisibleHint = this.getUserVisibleHint();
            }
        } else if (isLastUserVisibleHint && !this.getUserVisibleHint()) {
            // Shown-to-hidden fires the hide only for a resumed, unpaused fragment, while the flag
            // is updated either way.
            if (!isPause && isResume) {
                this.onUserHide(true);
            }
            this.isLastUserVisibleHint = this.getUserVisibleHint();
        }

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }


    /**
     * Overrides must call super so the "onResume" event and manager notification still happen.
     */
    @CallSuper
    public void onUserSeen(boolean isTabChange) {
        DebugLog.debug(TAG, "onUserSeen: f=" + this.toString() + ",isTabChange = " + isTabChange);

        // track fragment lifeCycle
        recordLifecycle(getAliasName(), "onResume");

        FragmentLifecycleManager.onFragmentResumed(this);
    }

    @CallSuper
    public void onUserHide(boolean isTabChange) {
        DebugLog.debug(TAG, "onUserHide: f=" + this.toString() + ",isTabChange = " + isTabChange);

        // track fragment lifeCycle
        recordLifecycle(getAliasName(), "onPause");
        FragmentLifecycleManager.onFragmentPaused(this);
    }


    /**
     * Becomes page_name in every lifecycle event; a subclass overrides it for a different label.
     */
    public String getAliasName() {
        return this.getClass().getSimpleName();
    }


    private void recordLifecycle(String pageName, String lifecycle) {
        JSONObject properties = new JSONObject();
        // A JSONException here is printed and the event is still sent with whatever properties
        // were set.
        try {
            properties.put("page_name", pageName);
            properties.put("lifecycle", lifecycle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorEventTracker.trackEventWithProperties(getActivity(), "parent_app_page_lifecycle_track", properties);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

}
