/*
 * A single-method listener taking the same string as ISApiObserver.onMicCtrlResponse.
 */
package com.cyvonex.raptor.interfaces;

/**
 * The engine's answer to a micCtrl request, as JSON.
 */
public interface MicCtrlResponseCallback {
    void onMicCtrlResponse(String info);
}
