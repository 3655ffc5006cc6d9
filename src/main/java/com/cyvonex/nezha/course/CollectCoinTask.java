/*
 * Runnable that keeps the coin activity and calls its startFlyToTotal each time it runs; posting
 * it again repeats the call.
 */
package com.cyvonex.nezha.course;

/**
 * Posted task that starts the coins flying to the total.
 */
class CollectCoinTask implements Runnable {
    private final CourseCollectCoinActivity activity;

    public CollectCoinTask(CourseCollectCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startFlyToTotal();
    }
}
