/*
 * Turns remote audio frames from the engine into two callback events: a volume notice sent only
 * when the level changes, and the frame itself when its buffer holds data.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.seminole.ISAudioFrame;
import com.cyvonex.seminole.ISAudioObserver;

public class SeminoleAudioObserver extends ISAudioObserver {
    SeminoleCallBack callBack;

    public SeminoleAudioObserver(SeminoleCallBack callBack) {
        super();
        this.callBack = callBack;
    }
    /**
     * Last volume reported, with -1 meaning none yet; it is shared by all users, so user A at 5
     * followed by user B at 5 gives only one notice.
     */
    private int mLastVolume = -1;

    @Override
    public void onRemoteAudioFrame(String userid, ISAudioFrame audioFrame) {
        if (audioFrame == null || callBack == null){
            return;
        }

        int volume = audioFrame.getVolum();
        // A run of 5, 5, 7 reports 5 and then 7; a volume that is itself -1 matches the first test
        // and is reported on every frame.
        if (mLastVolume==-1 || mLastVolume != volume){
            mLastVolume = volume;
            callBack.onRemoteAudioVolume(userid,volume);
        }

        // Volume is reported even for an empty frame, but only frames whose buffer is non-null and
        // non-empty are forwarded.
        if (audioFrame.getBuffer() != null && audioFrame.getBuffer().size() != 0) {
            callBack.onRemoteAudioFrame(userid, audioFrame);
        }

    }
}
