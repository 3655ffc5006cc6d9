package com.cyvonex.nezha.view;

import com.cyvonex.nezha.bean.VideoParams;

/**
 * Keeps the view and its VideoParams so the accessor can run later with both.
 */
class VideoParamsRunnable implements Runnable {
    private final VideoInteractView interactView;
    private final VideoParams params;

    public VideoParamsRunnable(VideoInteractView videoInteractView, VideoParams videoParams) {
        interactView = videoInteractView;
        params = videoParams;
    }

    @Override public void run() {
        VideoInteractView.accessor$VideoInteractView$lambda1(interactView, params);
    }
}
