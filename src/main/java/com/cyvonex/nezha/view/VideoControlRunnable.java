package com.cyvonex.nezha.view;

/**
 * Forwards run() to the VideoControlView accessor, passing the held view.
 */
class VideoControlRunnable implements Runnable {
    private final VideoControlView controlView;

    public VideoControlRunnable(VideoControlView videoControlView) {
        controlView = videoControlView;
    }

    @Override public void run() {
        VideoControlView.accessor$VideoControlView$lambda1(controlView);
    }
}
