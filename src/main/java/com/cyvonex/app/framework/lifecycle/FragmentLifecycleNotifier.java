package com.cyvonex.app.framework.lifecycle;

import androidx.fragment.app.Fragment;

import com.cyvonex.app.framework.iinterface.FragmentLifecycleChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Identity-based listener set for fragment resume and pause; the list is unsynchronized and
 * iterated over a snapshot.
 */
public class FragmentLifecycleNotifier {

    private static List<FragmentLifecycleChangeListener> listeners = new ArrayList<FragmentLifecycleChangeListener>();

    /**
     * Null is ignored, and an instance already registered by reference is not added a second time.
     */
    static void addListener(FragmentLifecycleChangeListener listener) {
        if (listener == null) {
            return;
        }
        for (FragmentLifecycleChangeListener old : listeners) {
            if (old == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    /**
     * Removes every identical entry; the index advances only past non-matches so the element
     * shifted into place is still checked.
     */
    static void removeListener(FragmentLifecycleChangeListener listener) {
        if (listener == null) {
            return;
        }
        int i = 0;
        while (i < listeners.size()) {
            FragmentLifecycleChangeListener old = listeners.get(i);
            if (old == listener) {
                listeners.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * A listener may unregister itself during this loop; a snapshot of the
     * list is iterated.
     */
    static void notifyFragmentResumed(Fragment fragment) {
        for (FragmentLifecycleChangeListener listener : new ArrayList<FragmentLifecycleChangeListener>(listeners)) {
            listener.onResume(fragment);
        }
    }

    /**
     * Iterates a copy of the list, as the resume path does, so a listener that unregisters during
     * onPause does not disturb the loop.
     */
    static void notifyFragmentPaused(Fragment fragment) {
        for (FragmentLifecycleChangeListener listener : new ArrayList<FragmentLifecycleChangeListener>(listeners)) {
            listener.onPause(fragment);
        }
    }

}
