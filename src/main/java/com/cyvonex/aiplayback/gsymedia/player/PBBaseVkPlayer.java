/*
 * Extends the library's standard video player with caller hooks: state, buffering, prepared,
 * render-size and seek-complete listeners, mute control, a scale-type setter and a toast shown on
 * error. Every state change passes through setStateAndUi, which notifies the state listener,
 * applies a one-shot resume request and feeds the playback watchdog. When the watchdog is enabled,
 * a timer fires every five seconds and posts checkError to the view's handler. checkError compares
 * two shared timestamps, the time of entering the playing state and the last surface update, and
 * reports a stall to the playing listener. Completion and releaseVideos stop the timer, and
 * auto-completion stops it only while checking is enabled.
 */
package com.cyvonex.aiplayback.gsymedia.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.cyvonex.aiplayback.R;
import com.cyvonex.aiplayback.gsymedia.callback.PBBufferingUpdateListener;
import com.cyvonex.aiplayback.gsymedia.callback.PBOnStateListener;
import com.cyvonex.aiplayback.gsymedia.callback.PBPreparedListener;
import com.cyvonex.aiplayback.gsymedia.callback.PBRenderViewListener;
import com.cyvonex.aiplayback.gsymedia.constant.PBScaleType;
import com.cyvonex.aiplayback.gsymedia.utils.MediaSensorCustomUtils;
import com.cyvonex.aiplayback.widget.utils.PBLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PBBaseVkPlayer extends StandardGSYVideoPlayer {

    public static final int DEFAULT_PLAYER_STATUS = -1;
    public PBOnStateListener mOnStateListener;
    /**
     * One-shot flag: if the next state set is pause, setStateAndUi resumes playback at once; it is
     * cleared after any state change.
     */
    public boolean mIsResumeOnPause;
    public boolean mShowErrorDialog = true;
    /**
     * Playback position captured when the state becomes error, read before the base class applies
     * that state.
     */
    public int mCurrentPositionWhenPlaying;

    public void setShowErrorDialog(boolean showErrorDialog) {
        mShowErrorDialog = showErrorDialog;
    }

    /**
     * Decides whether completion and auto-completion clear the window's keep-screen-on flag; the
     * default is true.
     */
    public void isClearScreenOn(boolean clearScreenOn) {
        mIsClearScreenOn = clearScreenOn;
    }

    public boolean mIsClearScreenOn = true;

    public PBBaseVkPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PBBaseVkPlayer(Context context) {
        super(context);
    }

    public PBBaseVkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the runnable queued by removePreparedListener.
     */
    private void removePreparedListenerLocal(PBPreparedListener listener) {
        mPreparedListeners.remove(listener);
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        // Picks one of two messages by network availability, reports it with the url under an
        // error tag, then shows it as a long toast.
        if (mShowErrorDialog) {
            String msg = NetworkUtils.isAvailable(mContext) ? "数据异常，请稍后重试" : "网络异常，检查一下网络连接吧";
            MediaSensorCustomUtils.onPlayMedia(msg, getUrl(),"error");
            showErrorDialog(msg);
        }
    }

    public interface PlayingListener {

        void onError();
    }

    public interface SeekOverListener {

        /**
         * 播放器seek结束
         */
        void seekOver();
    }

    public PBBufferingUpdateListener mBufferListener;
    public PBRenderViewListener mRenderViewListener;
    /**
     * When true, completion leaves the render view in its container instead of removing it.
     */
    public boolean mIsKeepLastFrame;
    public PlayingListener mPlayingListener;
    public SeekOverListener mSeekOverListener;
    /**
     * Guards startCheck so only one timer task is scheduled at a time; destroyPlayingCheck resets
     * it.
     */
    public boolean mIsStartCheck;
    /**
     * Enables the playback watchdog; without it exePlayingCheck and startCheck return immediately.
     */
    public boolean mIsCheckPlayingStatus;
    public TimerTask mTimerTask;
    public Timer mTimer;
    /**
     * Bound to the thread that constructs the view, so timer ticks posted here run checkError on
     * that thread's looper rather than on the timer thread.
     */
    public Handler mHandler = new Handler();
    /**
     * Time the player last entered the playing state, or -1 when not playing or never recorded.
     */
    public long mPlayingStatusTime = -1;
    /**
     * Time of the last surface update; it stays -1 until one arrives, which counts the surface as
     * stale.
     */
    public long mSurfaceUpdateTime = -1;
    /**
     * Prepared callbacks, notified in insertion order; duplicates are kept and each copy is
     * called.
     */
    public List<PBPreparedListener> mPreparedListeners = new ArrayList<>();

    public View getRenderView() {
        return mTextureView.getShowView();
    }

    public void setRenderViewListener(PBRenderViewListener listener) {
        mRenderViewListener = listener;
    }

    public void setBufferingUpdateListener(PBBufferingUpdateListener mBufferingUpdateListener) {
        mBufferListener = mBufferingUpdateListener;
    }

    /**
     * 尽可能保存last frame
     */
    public void setKeepLastFrame(boolean isKeep) {
        mIsKeepLastFrame = isKeep;
    }


    @Override
    public void onCompletion() {
        //make me normal first    播放完毕后，处理释放掉播放器类似处理的事情
        setStateAndUi(GSYVideoView.CURRENT_STATE_NORMAL);

        // Resets the stored position and the saved change-view time so the finished position is
        // not carried into the next start.
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;

        // Removing the render views drops the last frame; skipped when mIsKeepLastFrame is set or
        // nothing is attached.
        if (!mIsKeepLastFrame && (mTextureViewContainer.getChildCount() > 0)) {
            mTextureViewContainer.removeAllViews();
        }

        // Only a non-fullscreen player detaches both listeners from the shared manager.
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        getGSYVideoManager().setCurrentVideoHeight(0);
        getGSYVideoManager().setCurrentVideoWidth(0);

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        // getActivityContext must return an Activity here, otherwise the cast throws.
        if (mIsClearScreenOn) {
            ((Activity) getActivityContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        releaseNetWorkState();
        // Completion always stops the watchdog timer, whether or not checking is enabled.
        destroyPlayingCheck();
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(GSYVideoView.CURRENT_STATE_AUTO_COMPLETE);

        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        // Same cleanup as onCompletion, except that the manager's main listener stays set and only
        // the last listener is cleared.
        if (!mIsKeepLastFrame && (mTextureViewContainer.getChildCount() > 0)) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        if(mIsClearScreenOn) {
            ((Activity) getActivityContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        releaseNetWorkState();
        // The auto-complete callback fires only while this player is still the manager's current
        // listener.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
        // Unlike onCompletion, the timer is stopped here only while checking is enabled.
        if (mIsCheckPlayingStatus) {
            PBLog.e("ReplayVideoControl", "onAutoCompletion  destroyPlayingCheck tag:" + getTag());
            destroyPlayingCheck();
        }
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mSeekOverListener != null) {
            mSeekOverListener.seekOver();
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Each surface update refreshes the timestamp that checkError compares against, so steady
        // frames keep it under five seconds old.
        mSurfaceUpdateTime = System.currentTimeMillis();
    }

    public void addPreparedListener(PBPreparedListener preparedListener) {
        mPreparedListeners.add(preparedListener);
    }

    public void removePreparedListener(final PBPreparedListener preparedListener) {
        // Removal is posted to the view's queue, so it happens later rather than on return; a
        // listener removing itself inside onPrepared is taken out after the current dispatch.
        post(new Runnable() {
            @Override
            public void run() {
                removePreparedListenerLocal(preparedListener);
            }
        });
    }

    /**
     * 在布局完成后通过ViewTreeObserver获取渲染视图的真实宽高
     */
    @Override
    public void addTextureView() {
        super.addTextureView();
        // The size callback needs both a listener and a created render view; otherwise nothing is
        // registered.
        if (mRenderViewListener != null && mTextureView.getShowView() != null) {
            final View showView = mTextureView.getShowView();
            showView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRenderViewListener.onGetSize(showView.getWidth(), showView.getHeight());
                    // Unregistering after the first layout makes the size callback fire once per
                    // addTextureView call.
                    showView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public boolean isMute() {
        GSYVideoViewBridge mediaPlayer = getGSYVideoManager();
        // Mute state is read only from a GSYVideoBaseManager; any other bridge reports false here,
        // and setMute does nothing for it.
        if (mediaPlayer instanceof GSYVideoBaseManager) {
            return ((GSYVideoBaseManager) mediaPlayer).isNeedMute();
        }
        return false;
    }

    public void setMute(boolean needMute) {
        GSYVideoViewBridge mediaPlayer = getGSYVideoManager();
        if (mediaPlayer instanceof GSYVideoBaseManager) {
            ((GSYVideoBaseManager) mediaPlayer).setNeedMute(needMute);
        }
    }

    @Override
    public void setStartAfterPrepared(boolean startAfterPrepared) {
        super.setStartAfterPrepared(startAfterPrepared);
    }

    @Override
    public void setStateAndUi(int state) {
        // Read before delegating, so the position is taken before the base class applies the error
        // state.
        if (state == GSYVideoView.CURRENT_STATE_ERROR) {
            mCurrentPositionWhenPlaying = getCurrentPositionWhenPlaying();
        }
        super.setStateAndUi(state);
        if (mOnStateListener != null) {
            mOnStateListener.setState(state);
        }
        // Checked after super, so the pause is already in place; the resume request then undoes it
        // at once.
        if (getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE && mIsResumeOnPause) {
            PBLog.e("EmptyPlayer", " mIsResumeOnPause 生效===================tag:" + getTag());
            onVideoResume();
        }
        // Cleared on every state change, so a request only covers the very next state, whether or
        // not that state is pause.
        mIsResumeOnPause = false;
        // Runs last so the watchdog sees the new state: entering playing starts the timer and
        // stamps the time, and any other state resets the stamp to -1.
        exePlayingCheck();
    }

    public void setStatusListener(PBOnStateListener statusListener) {
        mOnStateListener = statusListener;
    }

    public PBOnStateListener getStatusListenr() {
        return mOnStateListener;
    }

    public boolean isPrepared() {
        return mHadPrepared;
    }

    @Override
    public void startPrepare() {
        super.startPrepare();
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String cachePath) {
        // Reports the raw url, which may be null, before checkUrl turns null into an empty string;
        // the call then goes to the four-argument setUp with null third and cachePath fourth.
        MediaSensorCustomUtils.onPlayMedia("setUp", url, null);
        return setUp(checkUrl(url), cacheWithPlay, null, cachePath);
    }

    @NonNull
    private String checkUrl(String url) {
        return url == null ? "" : url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_base_video_layout_standard;
    }

    /**
     * A null url becomes an empty string, and playback uses the default scale type.
     */
    public void startPlay(String url) {
        startPlay(checkUrl(url), PBScaleType.TYPE_DEFAULT);

    }

    public void startPlay(String url, PBScaleType type) {
        // Caching while playing is on with an empty cache path; the scale type is applied only
        // after the playback logic starts.
        setUp(checkUrl(url), true, "");
        startPlayLogic();
        setType(type);
    }

    public void setType(PBScaleType scaleType) {
        int type;
        switch (scaleType) {
            case TYPE_FULL:
                type = GSYVideoType.SCREEN_TYPE_FULL;
                break;
            case TYPE_MATCH:
                type = GSYVideoType.SCREEN_MATCH_FULL;
                break;
            case TYPE_DEFAULT:
                type = GSYVideoType.SCREEN_TYPE_DEFAULT;
                break;
            // Any other enum value leaves the current show type unchanged.
            default:
                return;
        }
        // setShowType is static, so the chosen type applies to every player, not only this one.
        GSYVideoType.setShowType(type);
    }

    public void setPlayingErrorListener(PlayingListener playingListener) {
        mPlayingListener = playingListener;
    }

    public void setPlayingStatusCheck(boolean playingCheck) {
        mIsCheckPlayingStatus = playingCheck;
    }

    public void setSeekOverListener(SeekOverListener seekOverListener) {
        mSeekOverListener = seekOverListener;
    }

    /**
     * 处于播放状态时开启异常检测并记录进入播放状态的时间，否则重置该时间
     */
    private void exePlayingCheck() {
       // Example: a change to playing at t=10000 stamps 10000; a later pause sets it back to -1,
       // which turns off the second stall condition.
       long currentTime = -1;
        if (!mIsCheckPlayingStatus) {
            return;
        }
        if (getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            startCheck();
            currentTime = System.currentTimeMillis();
        }
        mPlayingStatusTime = currentTime;
    }

    public void setNextStatusResume(boolean resum) {
        mIsResumeOnPause = resum;
    }

    public void destroyPlayer() {
        destroyPlayingCheck();
    }

    private void startCheck() {
        if (!mIsCheckPlayingStatus || mIsStartCheck) {
            return;
        }
        // An existing timer is reused; destroyPlayingCheck nulls it because a cancelled Timer
        // cannot accept new tasks.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkError();
                    }
                });
            }
        };
        // The first check runs immediately, then every 5000 ms; each tick posts to mHandler before
        // touching the view.
        mTimer.schedule(mTimerTask, 0, 5000);
        PBLog.d("ReplayVideoControl", "检测异常状态开始 tag:" + getTag());
        mIsStartCheck = true;
    }

    private void destroyPlayingCheck() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Clearing the flag lets a later entry into the playing state start a fresh timer.
        mIsStartCheck = false;
        PBLog.d("ReplayVideoControl", "检测异常状态结束 tag:" + getTag());
    }


    /**
     * 播放状态且视图可见时，若surface已超过5秒未更新，且进入播放状态也已超过5秒，则回调播放异常
     */
    final void checkError() {
        if (getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            int height = getHeight();
            int width = getWidth();
            // A zero-sized or non-visible view is never reported.
            if (height <= 0 || width <= 0 || getVisibility() != VISIBLE) {
                PBLog.d("ReplayVideoControl", "view不可见，取消检测");
                return;
            }

            long current = System.currentTimeMillis();
            // Example: playing since 10000, last surface update at 12000, check at 17500: the
            // surface gap is 5500 and the playing gap 7500, both over 5000, so onError fires. With
            // no surface update yet, the -1 stamp makes the surface gap count as exceeded.
            boolean surfaceDelay = (current - mSurfaceUpdateTime) > 5000;
            // A stamp of -1 means the player is not in the playing state, so no error is reported.
            boolean audioDelay = mPlayingStatusTime > 0 && (current - mPlayingStatusTime) > 5000;
            PBLog.d("ReplayVideoControl", "检测异常状态逻辑：mPlayingStatusTime:" + mPlayingStatusTime + "  mSurfaceUpdateTime: " + mSurfaceUpdateTime
                    + "  current:" + current + "  " + getTag());
            if (surfaceDelay && audioDelay) {
                // Without a playing listener the stall is neither logged nor reported.
                if (mPlayingListener != null) {
                    PBLog.sensor("ReplayVideoControl", "发现异常播放状态==================需要处理：mPlayingStatusTime:" + mPlayingStatusTime + "  mSurfaceUpdateTime: " + mSurfaceUpdateTime
                            + "  current:" + current + "  " + getTag(), true);
                    mPlayingListener.onError();
                }
            }
        }
    }

    private void showErrorDialog(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    public String getUrl() {
        return mOriginUrl;
    }

    @Override
    public void releaseVideos() {
        super.releaseVideos();
        // Stops the watchdog after the base release.
        destroyPlayer();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        String msg = "onError:" + what + "  " + extra + " tag:" + getTag()  + "  playTag:" + getPlayTag();
        PBLog.d("EmptyPlayer", msg);
        MediaSensorCustomUtils.onPlayMedia(msg, getUrl(), "error");
        // Every error is logged and reported, but only the -192 code is forwarded to the buffering
        // listener.
        if(what == -192 && mBufferListener != null){
            mBufferListener.onError();
        }
    }
    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        if (mBufferListener != null) {
            // The percent is passed through unchanged after the base class handles it.
            mBufferListener.onUpdate(percent);
        }

    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // A copy is looped over: a listener may add another one (the canplay check waits for a
        // duration that way).
        for (PBPreparedListener stateListener : new ArrayList<>(mPreparedListeners)) {
            stateListener.onPrepared();
        }
    }

}
