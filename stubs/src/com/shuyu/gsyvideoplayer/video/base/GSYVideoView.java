// Stand-in for GSYVideoPlayer (not on Maven Central): the player view and its state machine; decodes nothing, the play position
// follows the clock up to the duration the media's metadata gives (0 when it can't be read: no end), where the player is told
// that the video completed (a looping one starts again), and a prepared media counts as fully buffered.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;

import java.io.File;
import java.util.HashMap;

public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected Context mContext;
    protected AudioManager mAudioManager;
    /**
     * Focus changes are ignored here and focus is never requested; the library's listener pauses
     * playback, or releases it, when focus is lost.
     */
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    protected boolean mHadPrepared;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mStartAfterPrepared = true;
    protected boolean mLooping;
    protected boolean mPauseBeforePrepared;
    protected int mBuffterPoint;
    protected int mDuration;
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1;
    protected long mCurrentPosition;
    protected long mSaveChangeViewTIme;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;
    protected ViewGroup mTextureViewContainer;
    protected GSYRenderView mTextureView;
    /** The stand-in has no controls: its start button is a plain view that is not shown. */
    protected View mStartButton;

    private long mStartedAt;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The media's end: a looping one starts again, any other tells the player it completed. */
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (mLooping) {
                mCurrentPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                mCurrentPosition = mDuration;
                onAutoCompletion();
            }
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartButton = new View(context);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * cacheWithPlay and cachePath are ignored here, so nothing is cached; the library can cache
     * the media while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        mHadPrepared = false;
        mCurrentPosition = 0;
        mBuffterPoint = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        startPrepare();
    }

    public void startPrepare() {
        getGSYVideoManager().setListener(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PREPAREING) {
                    mDuration = readDuration(mUrl);
                    onBufferingUpdate(100);
                    onPrepared();
                }
            }
        });
    }

    private static int readDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void onPrepared() {
        mHadPrepared = true;
        addTextureView();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (mStartAfterPrepared) {
            mStartedAt = SystemClock.uptimeMillis();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mSeekOnStart > 0) {
                seekTo(mSeekOnStart);
                mSeekOnStart = 0;
            }
            if (mPauseBeforePrepared) {
                onVideoPause();
                mPauseBeforePrepared = false;
            }
        }
    }

    protected void addTextureView() {
        if (mTextureView == null) {
            View view = new View(getContext());
            mTextureViewContainer.addView(view);
            mTextureView = new GSYRenderView(view);
        }
    }

    public void setStateAndUi(int state) {
        mCurrentState = state;
        scheduleEnd();
        if (state == CURRENT_STATE_ERROR) {
            changeUiToError();
        }
    }

    protected void changeUiToError() {
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        long position = mCurrentPosition;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            position += (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed);
        }
        return (int) (mDuration > 0 ? Math.min(position, mDuration) : position);
    }

    /** While playing a media of known length, its end is due when the clock reaches the duration. */
    private void scheduleEnd() {
        mainHandler.removeCallbacks(end);
        if (mCurrentState == CURRENT_STATE_PLAYING && mDuration > 0) {
            mainHandler.postDelayed(end, (long) Math.ceil((mDuration - getCurrentPositionWhenPlaying()) / mSpeed));
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public int getBuffterPoint() {
        return mBuffterPoint;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentPosition = getCurrentPositionWhenPlaying();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * seek is ignored here and the clock simply resumes from the paused position; the library
     * seeks the media player back to it when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mStartedAt = SystemClock.uptimeMillis();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        mCurrentPosition = position;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSeekComplete();
            }
        });
    }

    public void onSeekComplete() {
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Nothing is cached by the stand-in. */
    public void clearCurrentCache() {
    }

    /**
     * soundTouch is ignored here; the library hands it to the media player to keep the pitch when
     * the speed changes.
     */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mCurrentPosition = getCurrentPositionWhenPlaying();
        mStartedAt = SystemClock.uptimeMillis();
        mSpeed = speed;
        scheduleEnd();
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void onBufferingUpdate(int percent) {
        mBuffterPoint = percent;
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    /**
     * Unlike the library, this does not call the VideoAllCallBack's onAutoComplete.
     */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    public void releaseVideos() {
        mainHandler.removeCallbacksAndMessages(null);
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    protected void touchDoubleUp() {
        clickStartIcon();
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /**
     * Returns the context as given; the library unwraps context wrappers to reach the activity,
     * which the full-screen and small-window copies need.
     */
    public Context getActivityContext() {
        return mContext;
    }

    /**
     * Empty here; the library stops listening for network changes.
     */
    protected void releaseNetWorkState() {
    }

    /**
     * Always true here; the library checks that the shared manager's listener is this view.
     */
    protected boolean isCurrentMediaListener() {
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }
}
