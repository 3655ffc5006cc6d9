/*
 * Runnable that keeps the detail activity and calls retryCountdown once per run; each further tick
 * needs another post.
 */
package com.cyvonex.nezha.course;

/**
 * Posted task: one tick of the download retry countdown.
 */
class CourseDetailLoadTask implements Runnable {
    private final CourseDetailActivity activity;

    public CourseDetailLoadTask(CourseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryCountdown();
    }
}
