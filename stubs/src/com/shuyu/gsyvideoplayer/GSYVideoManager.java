// Stand-in for GSYVideoPlayer (not on Maven Central): the shared media manager (see GSYVideoBaseManager).
package com.shuyu.gsyvideoplayer;

import android.view.View;

public class GSYVideoManager extends GSYVideoBaseManager {
    /**
     * These IDs are generated when the class loads; the library takes them from its own resource
     * IDs.
     */
    public static final int SMALL_ID = View.generateViewId();
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }
}
