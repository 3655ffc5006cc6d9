package com.cyvonex.nezha.view;

import com.cyvonex.nezha.bean.VideoParams;

/**
 * Second Runnable over the same view and params, forwarding to a different accessor than
 * VideoParamsRunnable.
 */
class VideoParamsTask implements Runnable {
    private final VideoInteractView interactView;
    private final VideoParams params;

    public VideoParamsTask(VideoInteractView videoInteractView, VideoParams videoParams) {
        interactView = videoInteractView;
        params = videoParams;
    }

    @Override public void run() {
        VideoInteractView.accessor$VideoInteractView$lambda3(interactView, params);
    }
}
