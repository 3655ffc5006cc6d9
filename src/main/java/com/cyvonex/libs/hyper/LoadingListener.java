/*
 * Signals from the loading module's show and hide calls.
 */
package com.cyvonex.libs.hyper;

public interface LoadingListener {
    void onStart();

    void onStop();
}
