/*
 * Runnable that keeps the detail activity and calls retryDownload when run, on whichever thread
 * runs it.
 */
package com.cyvonex.nezha.course;

/**
 * UI-thread task that starts the retry countdown after the failed download's host ping.
 */
class CourseDetailSyncTask implements Runnable {
    private final CourseDetailActivity activity;

    public CourseDetailSyncTask(CourseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryDownload();
    }
}
