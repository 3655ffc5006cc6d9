/*
 * Specialises the base player so that it works through a PlaybackCustomManager instance chosen by
 * a key built from the play position and play tag, allowing several players to run side by side.
 * getGSYVideoManager looks up the keyed manager with the accurate-seek flag and gives it the
 * application context on every call. Release and back-from-fullscreen also go through the keyed
 * manager. Audio focus changes reach an empty handler, and the small-window copy has its start
 * button hidden.
 */
package com.cyvonex.aiplayback.gsymedia.player;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.cyvonex.aiplayback.gsymedia.manager.PlaybackCustomManager;

public class PBMultiVideoPlayer extends PBBaseVkPlayer {

    public static final String TAG = "MultiVideo";
    //是否要精确seek
    public boolean mEnableAccurateSeek = true;

    public PBMultiVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PBMultiVideoPlayer(Context context) {
        super(context);
    }

    public PBMultiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Replaces the listener installed by the base init with one that forwards to an empty
        // handler, so this listener takes no action on focus changes.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                handleAudioFocusChange(focusChange);
            }
        };
    }

    @Override
    public boolean backFromFull(Context context) {
        return PlaybackCustomManager.backFromWindowFull(context, getKey());
    }

    @Override
    public void releaseVideos() {
        // Releases only the videos of this key's manager instead of calling the base release, then
        // stops the watchdog.
        PlaybackCustomManager.releaseAllVideos(getKey());
        destroyPlayer();
    }


    @Override
    public int getFullId() {
        return PlaybackCustomManager.FULLSCREEN_ID;
    }

    @Override
    public int getSmallId() {
        return PlaybackCustomManager.SMALL_ID;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Both lookups use the same key and flag; the first gives the manager the application
        // context before the manager is returned.
        PlaybackCustomManager.getCustomManager(getKey(),mEnableAccurateSeek).initContext(getContext().getApplicationContext());
        return PlaybackCustomManager.getCustomManager(getKey(),mEnableAccurateSeek);
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, final boolean actionBar, final boolean statusBar) {
        // The cast expects the base to create the small window as a PBMultiVideoPlayer; the copy's
        // start button is hidden and its reference dropped.
        PBMultiVideoPlayer mediaMultiPlayer = (PBMultiVideoPlayer) super.showSmallVideo(size, actionBar, statusBar);
        mediaMultiPlayer.mStartButton.setVisibility(GONE);
        mediaMultiPlayer.mStartButton = null;
        return mediaMultiPlayer;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        final GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        return gsyBaseVideoPlayer;
    }

    /**
     * 音频焦点变化时不做处理
     * @param focusChange 音频焦点变化的状态
     */
    private static void handleAudioFocusChange(int focusChange) {
    }

    public String getKey() {
        // Logs an error when the position is -22 or the tag is empty, but does not stop, and the
        // key is still built.
        if (mPlayPosition == -22) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }

        // Example: position 3 and tag "feed" give "MultiVideo3feed"; players with equal keys get
        // their manager from the same key.
        return TAG + mPlayPosition + mPlayTag;
    }

    public void enableAccurateSeek(boolean enabled) {
        mEnableAccurateSeek = enabled;
    }

    public boolean isEnableAccurate() {
        return mEnableAccurateSeek;
    }
}
