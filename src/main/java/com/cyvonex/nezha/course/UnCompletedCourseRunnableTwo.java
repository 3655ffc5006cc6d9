/*
 * Runnable that calls doShowClassLoading on the stored UnCompletedCourseActivity each time it
 * runs.
 */
package com.cyvonex.nezha.course;

class UnCompletedCourseRunnableTwo implements Runnable {
    private final UnCompletedCourseActivity activity;

    public UnCompletedCourseRunnableTwo(UnCompletedCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.doShowClassLoading();
    }
}
