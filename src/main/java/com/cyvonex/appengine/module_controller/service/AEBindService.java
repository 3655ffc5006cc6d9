/*
 * Audio and video consumers are set separately, so a producer can be given one without the other.
 */
package com.cyvonex.appengine.module_controller.service;

import com.cyvonex.appengine.module_controller.callback.AEAudioFrameCallback;
import com.cyvonex.appengine.module_controller.callback.AEVideoFrameCallback;

/**
 * The service that produces audio and video frames; the controller hands it the frame consumers.
 */
public interface AEBindService {

    void setAudioCallback(AEAudioFrameCallback callback);

    void setVideoCallback(AEVideoFrameCallback callback);
}
