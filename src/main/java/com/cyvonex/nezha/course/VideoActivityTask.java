/*
 * Runnable that calls disableInteractClick on the stored VideoActivity whenever it runs.
 */
package com.cyvonex.nezha.course;

class VideoActivityTask implements Runnable {
    private final VideoActivity activity;

    public VideoActivityTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.disableInteractClick();
    }
}
