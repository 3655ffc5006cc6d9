package com.cyvonex.nezha.view;

import com.cyvonex.nezha.bean.VideoParams;

/**
 * Starts the special (position) speech evaluation of the held view for its VideoParams.
 */
class VideoParamsTask implements Runnable {
    private final VideoInteractView interactView;
    private final VideoParams params;

    public VideoParamsTask(VideoInteractView videoInteractView, VideoParams videoParams) {
        interactView = videoInteractView;
        params = videoParams;
    }

    @Override public void run() {
        interactView.startSpecEvaluation(params);
    }
}
