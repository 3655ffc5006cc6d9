/*
 * Each frame comes as a byte array with its width and height, keyed by uid.
 */
package com.cyvonex.appengine.module_controller.callback;

/**
 * Consumer of remote and preview video frames (YUV) from the RTC service.
 */
public interface AEVideoFrameCallback {

    void onRemoteVideoFrame(String uid, byte[] data, int width, int height);

    void onPreViewVideoFrame(String uid, byte[] data, int width, int height);
}
