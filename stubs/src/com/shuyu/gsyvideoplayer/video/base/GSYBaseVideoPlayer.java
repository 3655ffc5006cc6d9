// Stand-in for GSYVideoPlayer (not on Maven Central): the player with touch handling; gestures only set the flags the owner reads.
// The small window and full screen are copies of the player (same class, same media, from the same position) laid over the
// activity's content.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    protected boolean mBrightness;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mLockCurScreen;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Any move counts here and a vertical one always sets volume; the library ignores moves under
     * its threshold and sets brightness for vertical moves on the left half.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > absDeltaY) {
            mChangePosition = true;
        } else {
            mChangeVolume = true;
        }
    }

    public int getFullId() {
        return GSYVideoManager.FULLSCREEN_ID;
    }

    public int getSmallId() {
        return GSYVideoManager.SMALL_ID;
    }

    /** Removes the full-screen copy; true when there was one. */
    public boolean backFromFull(Context context) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View full = content.findViewById(getFullId());
        if (full != null) {
            content.removeView(full);
        }
        return full != null;
    }

    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        return showCopy(getSmallId(), new LayoutParams(size.x, size.y, Gravity.END | Gravity.BOTTOM));
    }

    /**
     * actionBar and statusBar are ignored here; the library hides those bars when they are true.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer full = showCopy(getFullId(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.mIfCurrentIsFullscreen = true;
        return full;
    }

    private GSYBaseVideoPlayer showCopy(int id, LayoutParams params) {
        ViewGroup content = ((Activity) getActivityContext()).findViewById(android.R.id.content);
        View old = content.findViewById(id);
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        copy.setId(id);
        content.addView(copy, params);
        copy.setUp(mOriginUrl, true, mTitle);
        copy.setSeekOnStart(getCurrentPositionWhenPlaying());
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            copy.startPlayLogic();
        }
        return copy;
    }
}
