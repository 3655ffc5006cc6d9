/*
 * Shared stateless listener that forwards each network status code unchanged to
 * SpeechUtils.reportPingState.
 */
package com.cyvonex.nezha.utils;

import com.cyvonex.libraryeva.listener.NetStatusListener;

class SpeechNetStatusListener implements NetStatusListener {
    public static final SpeechNetStatusListener INSTANCE = new SpeechNetStatusListener();

    public SpeechNetStatusListener() {}

    @Override
    public void onNetStatus(int i) {
        SpeechUtils.reportPingState(i);
    }
}
