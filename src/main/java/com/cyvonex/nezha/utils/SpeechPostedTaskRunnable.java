package com.cyvonex.nezha.utils;

/**
 * A shared stateless Runnable that calls SpeechUtils.runPostedTask.
 */
class SpeechPostedTaskRunnable implements Runnable {
    public static final SpeechPostedTaskRunnable INSTANCE = new SpeechPostedTaskRunnable();

    public SpeechPostedTaskRunnable() {}

    @Override
    public void run() {
        SpeechUtils.runPostedTask();
    }
}
