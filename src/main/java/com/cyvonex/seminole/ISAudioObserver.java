/*
 * One abstract callback per remote frame, keyed by the sender's uid.
 */
package com.cyvonex.seminole;

/**
 * Remote audio frames from the engine.
 */
public abstract class ISAudioObserver {

    public abstract void onRemoteAudioFrame(String uid, ISAudioFrame frame);
}
