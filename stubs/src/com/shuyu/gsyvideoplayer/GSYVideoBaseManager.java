// Stand-in for GSYVideoPlayer (not on Maven Central): the base of its media managers; decodes nothing, keeps the mute flag and
// the listeners, and answers the play position and duration of the player that listens to it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {
    protected Context context;
    private boolean needMute;
    private Object listener;
    private Object lastListener;
    private int currentVideoWidth;
    private int currentVideoHeight;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public Object listener() {
        return listener;
    }

    /** Releases the media player; the stand-in holds none. */
    public void releaseMediaPlayer() {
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
        return listener instanceof GSYVideoView ? ((GSYVideoView) listener).getCurrentPositionWhenPlaying() : 0;
    }

    @Override
    public long getDuration() {
        return listener instanceof GSYVideoView ? ((GSYVideoView) listener).getDuration() : 0;
    }
}
