/*
 * Static facade that forwards fragment resume and pause events and listener registration straight
 * to FragmentLifecycleNotifier, whose methods are package-private; it keeps no state of its own.
 */
package com.cyvonex.app.framework.lifecycle;

import androidx.fragment.app.Fragment;

import com.cyvonex.app.framework.iinterface.FragmentLifecycleChangeListener;

public class FragmentLifecycleManager {

    public static void onFragmentResumed(Fragment fragment) {
        FragmentLifecycleNotifier.notifyFragmentResumed(fragment);
    }

    public static void onFragmentPaused(Fragment fragment) {
        FragmentLifecycleNotifier.notifyFragmentPaused(fragment);
    }

    public static void addFragmentListener(FragmentLifecycleChangeListener listener) {
        FragmentLifecycleNotifier.addListener(listener);
    }

    public static void removeFragmentListener(FragmentLifecycleChangeListener listener) {
        FragmentLifecycleNotifier.removeListener(listener);
    }

}
