/*
 * Runnable that keeps the detail activity and calls sendHeartbeat once per run; repeated
 * heartbeats need repeated posts.
 */
package com.cyvonex.nezha.course;

/**
 * Posted task: one download heartbeat.
 */
class CourseDetailRefreshTask implements Runnable {
    private final CourseDetailActivity activity;

    public CourseDetailRefreshTask(CourseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendHeartbeat();
    }
}
