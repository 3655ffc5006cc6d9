package com.cyvonex.nezha.course;

import com.cyvonex.nezha.bean.VideoParams;

/**
 * Posted task that shows the interaction of the given video params.
 */
class VideoParamsTaskOne implements Runnable {
    private final VideoActivity activity;
    private final VideoParams params;

    public VideoParamsTaskOne(VideoActivity activity, VideoParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        activity.showInteract(params);
    }
}
