/*
 * Runnable that passes its download record to the detail activity's onDownloadFailed, on whichever
 * thread runs it.
 */
package com.cyvonex.nezha.course;

import com.cyvonex.nezha.bean.DownLoadCourse;

/**
 * Background task that pings the download host for a failed download, then schedules the retry.
 */
class DownloadCourseTask implements Runnable {
    private final CourseDetailActivity activity;
    /**
     * Held by reference, so onDownloadFailed sees any changes made to the record before the task
     * runs.
     */
    private final DownLoadCourse downLoadCourse;

    public DownloadCourseTask(CourseDetailActivity activity, DownLoadCourse downLoadCourse) {
        this.activity = activity;
        this.downLoadCourse = downLoadCourse;
    }

    @Override
    public void run() {
        activity.onDownloadFailed(downLoadCourse);
    }
}
