package com.cyvonex.nezha.view;

/**
 * Hides the last-play-point prompt of the held view.
 */
class VideoControlRunnable implements Runnable {
    private final VideoControlView controlView;

    public VideoControlRunnable(VideoControlView videoControlView) {
        controlView = videoControlView;
    }

    @Override public void run() {
        controlView.hidePointLayout();
    }
}
