/*
 * Runnable that calls the fly listener's finishActivity, closing the coin activity without an exit
 * animation; endFly posts it with a one-second delay.
 */
package com.cyvonex.nezha.course;

/**
 * Posted task that closes the coin screen once every coin has landed.
 */
class CollectCoinInnerTask implements Runnable {
    private final CourseCollectCoinFlyListener activity;

    public CollectCoinInnerTask(CourseCollectCoinFlyListener activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishActivity();
    }
}
