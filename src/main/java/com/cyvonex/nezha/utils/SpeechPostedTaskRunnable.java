package com.cyvonex.nezha.utils;

/**
 * A shared stateless Runnable that ends a game evaluation that got no result in time (SpeechUtils.handleOvertime).
 */
class SpeechPostedTaskRunnable implements Runnable {
    public static final SpeechPostedTaskRunnable INSTANCE = new SpeechPostedTaskRunnable();

    public SpeechPostedTaskRunnable() {}

    @Override
    public void run() {
        SpeechUtils.handleOvertime();
    }
}
