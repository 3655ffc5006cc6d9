/*
 * Two frame events plus ISStreamParam, a mutable holder whose public enabled flag starts false by
 * Java default until something sets it.
 */
package com.cyvonex.raptor.interfaces;

import com.cyvonex.seminole.ISVideoFrame;

/**
 * Video frames from the room: remote users' frames and the local preview.
 */
public interface VideoDataCallBack {
    void onRemoteVideoFrame(String userId, ISVideoFrame videoFrame);

    void onPriviewVideoFrame(String name, ISVideoFrame videoFrame);

    /**
     * Whether a remote user's stream is flowing (false after it has been interrupted).
     */
    class ISStreamParam {
        public boolean enabled;
    }
}
