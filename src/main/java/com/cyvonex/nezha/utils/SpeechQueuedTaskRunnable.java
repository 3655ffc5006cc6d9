package com.cyvonex.nezha.utils;

/**
 * A shared stateless Runnable that ends a video evaluation that got no result in time (SpeechUtils.handleVideoOvertime).
 */
class SpeechQueuedTaskRunnable implements Runnable {
    public static final SpeechQueuedTaskRunnable INSTANCE = new SpeechQueuedTaskRunnable();

    public SpeechQueuedTaskRunnable() {}

    @Override
    public void run() {
        SpeechUtils.handleVideoOvertime();
    }
}
