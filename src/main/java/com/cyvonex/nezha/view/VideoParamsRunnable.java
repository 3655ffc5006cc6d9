package com.cyvonex.nezha.view;

import com.cyvonex.nezha.bean.VideoParams;

/**
 * Starts the speech evaluation of the held view for its VideoParams.
 */
class VideoParamsRunnable implements Runnable {
    private final VideoInteractView interactView;
    private final VideoParams params;

    public VideoParamsRunnable(VideoInteractView videoInteractView, VideoParams videoParams) {
        interactView = videoInteractView;
        params = videoParams;
    }

    @Override public void run() {
        interactView.startEvaluation(params);
    }
}
