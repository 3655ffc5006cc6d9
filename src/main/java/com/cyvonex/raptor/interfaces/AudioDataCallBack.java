/*
 * Two separate events. Volume arrives as a plain int, while each ISAudioFrame also carries its own
 * getVolum value.
 */
package com.cyvonex.raptor.interfaces;

import com.cyvonex.seminole.ISAudioFrame;

/**
 * Remote audio from the room: PCM frames and the speaker's volume, per user id.
 */
public interface AudioDataCallBack {
    void onRemoteAudioFrame(String userId, ISAudioFrame audioFrame);

    void onRemoteAudioVolume(String userId, int volume);
}
