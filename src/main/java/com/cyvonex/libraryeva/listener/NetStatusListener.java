/*
 * Callback interface through which a listener receives an integer network state.
 */
package com.cyvonex.libraryeva.listener;

public interface NetStatusListener {
    void onNetStatus(int netState);
}
