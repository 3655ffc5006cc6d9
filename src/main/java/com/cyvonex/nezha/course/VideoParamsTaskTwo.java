package com.cyvonex.nezha.course;

import com.cyvonex.nezha.bean.VideoParams;

/**
 * Posted task that dismisses the interaction of the given video params.
 */
class VideoParamsTaskTwo implements Runnable {
    private final VideoActivity activity;
    private final VideoParams params;

    public VideoParamsTaskTwo(VideoActivity activity, VideoParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        activity.dismissInteract(params);
    }
}
