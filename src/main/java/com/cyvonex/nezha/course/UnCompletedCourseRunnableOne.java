/*
 * Runnable that calls doHideClassLoading on the stored UnCompletedCourseActivity each time it
 * runs.
 */
package com.cyvonex.nezha.course;

class UnCompletedCourseRunnableOne implements Runnable {
    private final UnCompletedCourseActivity activity;

    public UnCompletedCourseRunnableOne(UnCompletedCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.doHideClassLoading();
    }
}
