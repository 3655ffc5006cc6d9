// Stand-in for GSYVideoPlayer (not on Maven Central): the shared media manager as a player sees it.
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    void setListener(Object listener);

    void setLastListener(Object listener);

    void setCurrentVideoWidth(int width);

    void setCurrentVideoHeight(int height);

    long getCurrentPosition();

    long getDuration();
}
