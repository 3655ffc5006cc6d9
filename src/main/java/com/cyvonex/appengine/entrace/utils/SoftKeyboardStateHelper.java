/*
 * Watches the global layout passes of a root view and reports when the soft keyboard appears to
 * open or close. The check is how much of the root height lies outside the visible window frame.
 * The helper registers itself with the view tree observer when it is constructed and keeps the
 * open or closed state between passes. It notifies each listener only when that state flips.
 */
package com.cyvonex.appengine.entrace.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
     * Util class that notifies its listeners about soft-keyboard state changes (opened/closed)
     *
     */
    public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener{

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
        private final View activityRootView;
        private int lastSoftKeyboardHeightInPx;
        private boolean isSoftKeyboardOpened;

        public SoftKeyboardStateHelper(View activityRootView) {
            this(activityRootView, false);
        }

        /**
         * The initial state can be passed in, so a helper created while the keyboard is already up
         * does not report an open on the first layout.
         */
        public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
            this.activityRootView = activityRootView;
            this.isSoftKeyboardOpened = isSoftKeyboardOpened;
            this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }




        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            activityRootView.getWindowVisibleDisplayFrame(r);
            // The hidden height is the root height minus the visible frame height; for example, a
            // 2000 px root with a visible frame from 0 to 1200 gives 800.
            final int heightDiff = activityRootView.getRootView().getHeight()  - (r.bottom - r.top);
            int height = activityRootView.getRootView().getHeight();
            Log.e("keyboard" ,heightDiff + " " + height + " " + r.bottom + " " + r.top);
            // The threshold is a quarter of the root height. 800 is above 2000/4 = 500, so the
            // keyboard counts as opened and listeners receive 800; a later pass at 500 or less
            // counts as closed.
            if (!isSoftKeyboardOpened && heightDiff > height/4) { // if more than a quarter of the root height, its probably a keyboard...
                isSoftKeyboardOpened = true;
                notifyOnSoftKeyboardOpened(heightDiff);
            } else if (isSoftKeyboardOpened && heightDiff <= height/4) {
                isSoftKeyboardOpened = false;
                notifyOnSoftKeyboardClosed();
            }
        }

        /**
         * There is no duplicate check, so a listener added twice is notified twice; null entries
         * are accepted but skipped during notification.
         */
        public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
            listeners.add(listener);
        }


        private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
            this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
            for(SoftKeyboardStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSoftKeyboardOpened(keyboardHeightInPx);
                }
            }
        }

        private void notifyOnSoftKeyboardClosed() {
            for(SoftKeyboardStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSoftKeyboardClosed();
                }
            }
        }

        public interface SoftKeyboardStateListener {
            void onSoftKeyboardOpened(int keyboardHeightInPx);
            void onSoftKeyboardClosed();
        }
    }
