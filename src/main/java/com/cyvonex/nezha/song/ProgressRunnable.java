/*
 * Main-thread task that pushes one captured playback position, in milliseconds, into the
 * activity's progress display.
 */
package com.cyvonex.nezha.song;

class ProgressRunnable implements Runnable {

    private final VideoActivityPlayUrl activity;
    private final int progress;

    public ProgressRunnable(VideoActivityPlayUrl activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.activity.updateProgress(progress);
    }
}
