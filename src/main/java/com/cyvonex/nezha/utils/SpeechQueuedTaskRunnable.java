package com.cyvonex.nezha.utils;

/**
 * A shared stateless Runnable that calls SpeechUtils.runQueuedTask.
 */
class SpeechQueuedTaskRunnable implements Runnable {
    public static final SpeechQueuedTaskRunnable INSTANCE = new SpeechQueuedTaskRunnable();

    public SpeechQueuedTaskRunnable() {}

    @Override
    public void run() {
        SpeechUtils.runQueuedTask();
    }
}
