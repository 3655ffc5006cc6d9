/*
 * Detects when the soft keyboard opens or closes over an activity's root view and reports each
 * change to registered listeners. The constructor registers the helper with the view's tree
 * observer, so onGlobalLayout runs after layout passes. Each run measures how much of the root
 * height lies outside the visible window frame. It flips isSoftKeyboardOpened only when that
 * amount crosses a quarter of the root height, so each transition notifies listeners once, in the
 * order they were added.
 */
package com.cyvonex.appengine.module_inputboard;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Nulls can be added here; the notify loops skip them.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private int lastSoftKeyboardHeightInPx = 0;
    /**
     * Without this gate, every layout pass with the keyboard up would send the open callback
     * again.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 2000 with a visible frame from top 80 to bottom 1200 gives
        // 2000 - 1120 = 880 hidden. That is above 2000 / 4 = 500, so a closed helper opens.
        int keyboardHeight = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        int deviceHeight = activityRootView.getRootView().getHeight();
        Log.e("keyboard", keyboardHeight + " " + deviceHeight + " " + r.bottom + " " + r.top);
        // Opening needs more than a quarter of the root height hidden (over 500 of 2000) and
        // closing needs at most that, since the system bars alone may hide more than 100.
        if (!isSoftKeyboardOpened && keyboardHeight > deviceHeight / 4) {
            // if more than 25% of the screen, its probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(keyboardHeight);
        } else if (isSoftKeyboardOpened && keyboardHeight <= deviceHeight / 4) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * There is no duplicate check, so a listener added twice hears each callback twice.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
