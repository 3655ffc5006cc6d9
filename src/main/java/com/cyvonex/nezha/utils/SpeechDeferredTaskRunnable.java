package com.cyvonex.nezha.utils;

/**
 * A shared stateless Runnable that stops the game recording (SpeechUtils.stopRecording).
 */
class SpeechDeferredTaskRunnable implements Runnable {
    public static final SpeechDeferredTaskRunnable INSTANCE = new SpeechDeferredTaskRunnable();

    public SpeechDeferredTaskRunnable() {}

    @Override
    public void run() {
        SpeechUtils.stopRecording();
    }
}
