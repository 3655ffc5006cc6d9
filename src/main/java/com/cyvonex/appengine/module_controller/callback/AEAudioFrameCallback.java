/*
 * Audio frames arrive as byte arrays keyed by remote uid; volume is an int per uid.
 */
package com.cyvonex.appengine.module_controller.callback;

/**
 * Consumer of remote audio frames and volumes from the RTC service.
 */
public interface AEAudioFrameCallback {

    void onRemoteAudioFrame(String uid, byte[] data);

    void onRemoteAudioVolume(String uid, int volume);

    void openVolume(String uid);
}
