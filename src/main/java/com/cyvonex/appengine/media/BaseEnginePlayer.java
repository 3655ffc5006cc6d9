/*
 * Extends the GSY standard video player with single-slot listeners for state, render-view size,
 * buffering, seek completion and playback stalls, plus a list of prepared listeners. Each state
 * change goes through setStateAndUi, which records the error position, notifies the state
 * listener, handles a one-shot auto-resume and then arms or disarms the stall check. When enabled,
 * the stall check runs a Timer every 5000 ms. It compares the time of the last surface update with
 * the time playback last entered the playing state. Completion handling can keep or drop the last
 * frame and can clear the keep-screen-on flag. Subclasses supply onPlayError to show the message
 * that changeUiToError picks.
 */
package com.cyvonex.appengine.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.cyvonex.appengine.media.callback.BufferingUpdateListener;
import com.cyvonex.appengine.media.callback.OnStateListener;
import com.cyvonex.appengine.media.callback.PreparedListener;
import com.cyvonex.appengine.media.callback.RenderViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseEnginePlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "EngineBaseMediaPlayer";
    public static final int DEFAULT_PLAYER_STATUS = -1;

    /**
     * 当播放出错时，底层所播放的位置
     */
    public int mErrorPositionWhenPlaying;

    private OnStateListener mOnStateListener;
    private RenderViewListener mRenderViewListener;
    private BufferingUpdateListener mBufferListener;
    private SeekOverListener mSeekOverListener;
    /**
     * Filled and emptied only through runnables posted to the main thread, and read in order by
     * onPrepared. Duplicates are allowed, so a listener added twice fires twice.
     */
    private final List<PreparedListener> mPreparedListeners;
    private PlayingListener mPlayingListener;

    /**
     * 判断播放结束后是否保存最后一帧
     */
    private boolean mIsKeepLastFrame;

    /**
     * 下一次状态变为暂停时自动恢复播放
     */
    private boolean mIsResumeOnPause;

    /**
     * 屏障
     */
    private Handler handler;

    private boolean mIsClearScreenOn = true;

    /**
     * 设置是否按播放状态检测播放异常，检测到异常时回调 {@link PlayingListener}
     * 默认关闭检测，用户按需开启，如果不需要进行错误监控的，请关闭，避免出现浪费资源
     */
    private boolean mIsCheckPlayingStatus;

    /**
     * Bound to the looper of the thread that builds the view, and that thread is where checkError
     * runs. The other handler field is always bound to the main looper.
     */
    Handler mHandler = new Handler();
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * A value of -1 means the player is not in the playing state. checkError needs a positive
     * value before it can treat playback as stale.
     */
    private long mPlayingStatusTime = -1;
    /**
     * Starts at -1, so before the first surface update, current minus -1 is always over 5000 and
     * the surface counts as stale.
     */
    private long mSurfaceUpdateTime = -1;
    /**
     * Stops startCheck from scheduling a second task while one is running. destroyPlayingCheck
     * resets it.
     */
    private boolean mIsStartCheck;

    public BaseEnginePlayer(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.mPreparedListeners = new ArrayList<>();
    }

    public BaseEnginePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
        this.mPreparedListeners = new ArrayList<>();
    }

    public BaseEnginePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        this.handler = new Handler(Looper.getMainLooper());
        this.mPreparedListeners = new ArrayList<>();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public int getLayoutId() {
        //自定义UI，继承虚拟播放类的时候重写此布局
        return R.layout.player_base_video_layout_standard;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // 不指定缓存目录
        return super.setUp(checkUrl(url), cacheWithPlay, null, title);
    }


    /**
     * Sets up with caching on, starts playback, and only then applies the scale type. The scale
     * type is a global static in GSYVideoType, so it affects every player in the process.
     */
    public void startPlay(String url, ScaleType type) {
        // 设置播放地址
        setUp(checkUrl(url), true, "");
        // 开始播放
        startPlayLogic();
        // 设置视频的拉伸模式
        setType(type);
    }

    public void startPlay(String url) {
        this.startPlay(checkUrl(url), ScaleType.TYPE_DEFAULT);
    }

    public void setType(ScaleType type) {
        // Maps each enum value to the library's show-type constant. Any other value leaves the
        // current global show type as it is.
        switch (type) {
            case TYPE_MATCH:
                GSYVideoType.setShowType(-4);
                break;
            case TYPE_FULL:
                GSYVideoType.setShowType(4);
                break;
            case TYPE_DEFAULT:
                GSYVideoType.setShowType(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void setStateAndUi(int state) {
        // Reads the position before super changes the state, so it captures where playback was
        // when the error happened.
        if (state == CURRENT_STATE_ERROR) {
            mErrorPositionWhenPlaying = getCurrentPositionWhenPlaying();
        }
        super.setStateAndUi(state);
        if (mOnStateListener != null) {
            mOnStateListener.setState(state);
        }
        // 如果是暂停之后覆盖播放界面，回到播放界面后自动进入播放
        if (getCurrentState() == CURRENT_STATE_PAUSE && mIsResumeOnPause) {
            onVideoResume();
        }
        mIsResumeOnPause = false;

        exePlayingCheck();
    }

    public void setStatusListener(OnStateListener listener) {
        this.mOnStateListener = listener;
    }

    public OnStateListener getStatusListenr() {
        return this.mOnStateListener;
    }

    @Override
    protected void addTextureView() {
        super.addTextureView();
        // Registered only if a render listener was set before the texture view is added. The
        // layout callback reports the size once and then unregisters itself, so later resizes are
        // not reported.
        if (mRenderViewListener != null && mTextureView.getShowView() != null) {
            View renderView = mTextureView.getShowView();
            renderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRenderViewListener.onGetSize(renderView.getWidth(), renderView.getHeight());
                    renderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public View getRenderView() {
        return mTextureView.getShowView();
    }

    public void setRenderViewListener(RenderViewListener renderViewListener) {
        this.mRenderViewListener = renderViewListener;
    }

    //设置缓冲监听
    public void setBufferingUpdateListener(BufferingUpdateListener bufferingListener) {
        this.mBufferListener = bufferingListener;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        if (mBufferListener != null) {
            mBufferListener.onUpdate(percent);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Only this one error code reaches the buffering listener. Other codes are handled by the
        // base class alone.
        if (what == -192 && mBufferListener != null) {
            mBufferListener.onError();
        }

    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // Picks the data-error text when the network is available and the network-error text
        // otherwise, then passes it to the subclass.
        final String error = NetworkUtils.isAvailable(mContext) ? "数据异常，请稍后重试" : "网络异常，检查一下网络连接吧";
        onPlayError(error);
    }

    public abstract void onPlayError(String error);

    @Override
    public void onPrepared() {
        super.onPrepared();
        for (PreparedListener it : mPreparedListeners) {
            it.onPrepared();
        }
    }

    public void addPreparedListener(PreparedListener preparedListener) {
        // Posted to the front of the main queue, so the add runs before messages already waiting
        // there. Removal uses the view's own post and waits behind them.
        handler.postAtFrontOfQueue(() -> mPreparedListeners.add(preparedListener));
    }

    public void removePreparedListener(PreparedListener preparedListener) {
        post(() -> mPreparedListeners.remove(preparedListener));
    }

    public void setSeekOverListener(SeekOverListener listener) {
        this.mSeekOverListener = listener;
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mSeekOverListener != null) {
            mSeekOverListener.seekOver();
        }
    }

    @Override
    public void releaseVideos() {
        super.releaseVideos();

        destroyPlayer();
    }


    @Override
    public void setStartAfterPrepared(boolean startAfterPrepared) {
        super.setStartAfterPrepared(startAfterPrepared);
    }

    @Override
    public void startPrepare() {
        super.startPrepare();
    }

    public String getUrl() {
        return mOriginUrl;
    }

    public boolean isPrepared() {
        return mHadPrepared;
    }

    /**
     * 播放结束后是否保存最后一帧.
     *
     * @param isKeepLastFrame true为保存，false为不保存
     */
    public void setKeepLastFrame(boolean isKeepLastFrame) {
        this.mIsKeepLastFrame = isKeepLastFrame;
    }

    /**
     * 播放结束时是否清除屏幕常亮标志
     *
     * @param clearScreenOn
     */
    public void isClearScreenOn(boolean clearScreenOn) {
        mIsClearScreenOn = clearScreenOn;
    }

    /**
     * 正常播放结束
     */
    @Override
    public void onAutoCompletion() {
        // Marks the state as auto-complete and resets the saved positions. Unless the last frame
        // is kept, it removes the texture view to free the surface. It then gives up audio focus,
        // optionally clears keep-screen-on and notifies the callback. The stall timer is stopped
        // only when the check was enabled.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);

        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;

        if (!mIsKeepLastFrame && mTextureViewContainer.getChildCount() > 0) {
            //释放surface占用的缓存，主要是在textureView上
            mTextureViewContainer.removeAllViews();
        }

        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        if (mIsClearScreenOn) {
            ((Activity) getActivityContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        releaseNetWorkState();

        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
        if (mIsCheckPlayingStatus) {
            destroyPlayingCheck();
        }
    }

    @Override
    public void onCompletion() {
        //make me normal first
        setStateAndUi(CURRENT_STATE_NORMAL);

        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;

        if (!mIsKeepLastFrame && mTextureViewContainer.getChildCount() > 0) {
            //释放surface占用的缓存，主要是在textureView上
            mTextureViewContainer.removeAllViews();
        }

        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        getGSYVideoManager().setCurrentVideoHeight(0);
        getGSYVideoManager().setCurrentVideoWidth(0);

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        if (mIsClearScreenOn) {
            ((Activity) getActivityContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        releaseNetWorkState();
        destroyPlayingCheck();
    }

    /**
     * 下一次状态变为暂停时自动恢复播放
     *
     * @param isResumeOnPause
     */
    public void setNextStatusResume(boolean isResumeOnPause) {
        this.mIsResumeOnPause = isResumeOnPause;
    }

    /**
     * 静音
     */
    public void setMute(boolean needMute) {
        // Muting works only when the bridge is a GSYVideoManager. Otherwise the call does nothing,
        // and isMute reports false.
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager instanceof GSYVideoManager) {
            ((GSYVideoManager)manager).setNeedMute(needMute);
        }
    }

    public boolean isMute() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager instanceof GSYVideoManager) {
            return ((GSYVideoManager)manager).isNeedMute();
        }

        return false;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // This timestamp is the frame-progress signal that checkError tests.
        mSurfaceUpdateTime = System.currentTimeMillis();
    }

    public void setPlayingStatusCheck(boolean isCheck) {
        this.mIsCheckPlayingStatus = isCheck;
    }

    private void exePlayingCheck() {
        if (!mIsCheckPlayingStatus) {
            return;
        }
        // The time is taken on each transition into playing and is not refreshed while playback
        // continues. Leaving the playing state resets it to -1 but does not stop the timer.
        if (getCurrentState() == CURRENT_STATE_PLAYING) {
            // 开启错误检查
            startCheck();
            // 状态是正常播放才开始记录流畅时间
            mPlayingStatusTime = System.currentTimeMillis();
        } else {
            // 只要状态脱离正常播放，就标记播放状态为无效状态
            mPlayingStatusTime = -1;
        }
    }

    private void startCheck() {
        if (!mIsCheckPlayingStatus || mIsStartCheck) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // A fresh task is made each time, because a cancelled TimerTask cannot be scheduled again.
        // It first runs after a delay of 0 and then every 5000 ms.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Moves the check off the Timer thread onto mHandler's looper.
                mHandler.post(() -> {
                    checkError();
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 5000);
        mIsStartCheck = true;
    }

    /**
     * Reports a stall only when both times are more than 5000 ms old. For example, if playing
     * began at t=0 and the surface last updated at t=1000, a check at t=7000 gives 7000 and 6000,
     * both over 5000, so onError fires. If the surface had updated at t=3000, 4000 is not over
     * 5000, so nothing fires.
     */
    final void checkError() {
        if (getCurrentState() != CURRENT_STATE_PLAYING) {
            return;
        }
        long current = System.currentTimeMillis();
        boolean isSurfaceStale = current - mSurfaceUpdateTime > 5000;
        boolean isPlayingStale = mPlayingStatusTime > 0 && current - mPlayingStatusTime > 5000;
        boolean isError = isSurfaceStale && isPlayingStale;
        if (!isError) {
            return;
        }
        if (mPlayingListener != null) {
            mPlayingListener.onError();
        }
    }

    public void destroyPlayer() {
        destroyPlayingCheck();
    }

    /**
     * Cancels the task and the timer and nulls the timer, so the next startCheck builds a new
     * Timer. Clearing the flag lets checking start again on the next playing state.
     */
    private void destroyPlayingCheck() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mIsStartCheck = false;
    }

    public void setPlayingErrorListener(PlayingListener playingListener) {
        mPlayingListener = playingListener;
    }

    /**
     * 提供兼容 null 的处理，由于使用 getter 方法获取的信息，都不存在 NonNull 的注解包裹，配合 {@link #setUp(String, boolean, String)}
     * 来兼容此问题
     */
    @NonNull
    public String checkUrl(String url) {
        return url == null ? "" : url;
    }

    public interface PlayingListener {
        void onError();
    }

    public interface SeekOverListener {
        void seekOver();
    }
}
