// Stand-in for GSYVideoPlayer (not on Maven Central): the media manager; decodes nothing, keeps the mute flag and the listeners.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class GSYVideoManager implements GSYVideoViewBridge {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private boolean needMute;
    private Object listener;
    private Object lastListener;
    private int currentVideoWidth;
    private int currentVideoHeight;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public void setListener(Object listener) {
        this.listener = listener;
    }

    @Override
    public void setLastListener(Object listener) {
        this.lastListener = listener;
    }

    @Override
    public void setCurrentVideoWidth(int width) {
        currentVideoWidth = width;
    }

    @Override
    public void setCurrentVideoHeight(int height) {
        currentVideoHeight = height;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
