package com.cyvonex.nezha.course;

/**
 * Posted task that updates the progress view to the given play position.
 */
class VideoActivityIndexTask implements Runnable {
    private final VideoActivity activity;
    private final int index;

    public VideoActivityIndexTask(VideoActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.updateProgressView(index);
    }
}
