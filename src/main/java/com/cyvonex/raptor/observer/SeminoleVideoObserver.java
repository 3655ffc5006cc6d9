/*
 * Passes the engine's video frames to a SeminoleCallBack. Preview frames can be changed before
 * use, but this class returns each one unchanged. Preview frames are forwarded whenever a callback
 * exists. Remote frames are dropped unless both the frame and its buffer are non-null.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.seminole.ISVideoFrame;
import com.cyvonex.seminole.ISVideoObserver;

public class SeminoleVideoObserver extends ISVideoObserver {
    SeminoleCallBack callBack;
    public static final String tag = "IVideoObserver";

    public SeminoleVideoObserver(SeminoleCallBack callBack) {
        super();
        this.callBack = callBack;
    }

    @Override
    public ISVideoFrame onPreProcessPriviewVideoFrame(String userid, ISVideoFrame videoFrame) {
        // The same frame object comes back, so the engine goes on with its unmodified frame.
        return videoFrame;
    }

    @Override
    public void onPriviewVideoFrame(String userid, ISVideoFrame videoFrame) {
        // Only the callback is checked, so a null preview frame is still forwarded.
        if (callBack == null){
            return;
        }
        callBack.onPriviewVideoFrame(userid,videoFrame);

    }

    @Override
    public void onRemoteVideoFrame(String userid, ISVideoFrame videoFrame) {
        // A remote frame without a buffer is dropped before the callback check.
        if (videoFrame == null || videoFrame.getMBuffer() == null) {
            return;
        }
        if (callBack == null){
            return;
        }
        callBack.onRemoteVideoFrame(userid, videoFrame);
    }
}
