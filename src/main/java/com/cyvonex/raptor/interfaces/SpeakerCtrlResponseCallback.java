/*
 * A single-method listener taking the same string as ISApiObserver.onSpeakerCtrlResponse.
 */
package com.cyvonex.raptor.interfaces;

/**
 * The engine's answer to a speakerCtrl request, as JSON.
 */
public interface SpeakerCtrlResponseCallback {
    void onSpeakerCtrlResponse(String info);
}
