/*
 * Hears a fragment being resumed or paused, with that fragment passed in.
 */
package com.cyvonex.app.framework.iinterface;

import androidx.fragment.app.Fragment;

public interface FragmentLifecycleChangeListener {
    void onResume(Fragment fragment);

    void onPause(Fragment fragment);
}
