/*
 * Plays a single video from a URL in full screen, driving a custom control view and sending
 * analytics events for load, buffering, play, pause, finish and quit. Intent extras (url,
 * videoType, videoId, source) are read in onCreate or onNewIntent, then startPlay attaches the
 * player listeners and starts loading. Once the player is prepared, the controls, volume tracking
 * and a 500 ms progress timer are set up. Player callbacks share timing fields (loadStartTime,
 * lastPlayTime, lastPauseTime) that later events use to compute durations, and the buffering and
 * error callbacks show or hide a retry layout. Lifecycle methods pause, resume and release the
 * player and the timer.
 */
package com.cyvonex.nezha.song;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.NZVideoPlayer;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AudioPlayer;
import com.cyvonex.nezha.utils.DensityUtils;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.VolumeDialogUtil;
import com.cyvonex.nezha.utils.dialog.NezhaDialog;
import com.cyvonex.nezha.view.LoadingView;
import com.cyvonex.nezha.view.VideoControlView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放（url）
 */
@Route(path = "/app/videourlplay")
public class VideoActivityPlayUrl extends BaseActivity {
    /**
     * Type constants compared with the videoType extra; videoTypeCircle is never assigned, so it
     * is 0 and matches videoType's default of 0.
     */
    public static int videoTypeNormal = 1;//普通视频
    public static int videoTypeCircle;//圆圈跟读视频
    /**
     * Holds the source extra from the latest onCreate; it is static, so every instance shares it,
     * and onNewIntent leaves it unchanged. Only sourceCircle together with the circle type
     * triggers the play-record upload on completion.
     */
    public static int sourceType = -1;//打开来源，默认-1
    public static int sourceNormal = 1;
    public static int sourceCircle = 2;
    private RelativeLayout reloadLayout;
    private LottieAnimationView reloadAnimation;
    private TextView reloadText;
    private ImageView backButton;
    private NZVideoPlayer videoPlayer;
    private VideoControlView controlView;
    private String videoUrl;
    /**
     * Active progress timer; it is unsubscribed on pause, on stop and before every restart, so
     * only one timer updates the control view at a time.
     */
    private Subscription progressSubscription;
    private VolumeReceiver volumeReceiver;
    private AudioManager audioManager;
    private RelativeLayout circleLayout;
    private ImageView circleBackButton, circlePlayButton;
    /**
     * Set on completion and cleared when a new load is prepared; exitPlayer sends a quit event
     * only while it is true.
     */
    private boolean playCompleted;
    /**
     * Main-thread handler used for the low-volume dialog's delayed auto-dismiss.
     */
    private Handler handler = new Handler();
    private int videoWidth;
    private int videoHeight;
    private NezhaDialog dialog;
    private LoadingView loadingView;
    /**
     * Wall-clock times of the latest play start and pause; whichever is later marks the start of
     * the span measured for finish and quit events.
     */
    private long lastPlayTime = 0;
    private long lastPauseTime = 0;

    private String traceId = "";//用于圆圈跟读埋点
    private String playVideoId = ""; //用于圆圈跟读埋点
    private String videoId;
    /**
     * Defaults to 0, which equals videoTypeCircle, so callers that omit the extra get circle
     * behaviour and tracking.
     */
    private int videoType = 0;   //视频类型


    /**
     * Views must be looked up before startPlay, which uses controlView and videoPlayer; a missing
     * url extra makes startPlay close the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_url);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        sourceType = getIntent().getIntExtra("source", -1);
        videoUrl = getIntent().getStringExtra("url");
        videoType = getIntent().getIntExtra("videoType", 0);
        videoId = getIntent().getStringExtra("videoId");
        startPlay();
    }

    /**
     * Opens the player through the router with videoType fixed at 0, the circle type, so events
     * from these plays are tracked.
     */
    public static void launchByRoute(String url, String videoId, int source) {
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 0);
        bundle.putString("url", url);
        bundle.putString("videoId", videoId);
        bundle.putInt("source", source);
        Router.startActivity("/app/videourlplay", bundle);
    }

    /**
     * Opens the player with an explicit intent; no source extra is put, so sourceType becomes -1
     * and completion never uploads a play record.
     */
    public static void launch(Context activity, String url, int videoType) {
        Intent intent = new Intent(activity, VideoActivityPlayUrl.class);
        intent.putExtra("videoType", videoType);
        intent.putExtra("url", url);
        intent.putExtra("videoId", "");
        activity.startActivity(intent);
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new extras, then restarts
     * playback with the new url, type and id; source is not reread.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        videoUrl = getIntent().getStringExtra("url");
        videoType = getIntent().getIntExtra("videoType", 0);
        videoId = getIntent().getStringExtra("videoId");
        startPlay();
    }


    private void initViews() {
        reloadLayout = findViewById(R.id.ll_reflesh);
        reloadAnimation = findViewById(R.id.lv_reflesh);
        reloadText = findViewById(R.id.tv_reload);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this));
        // Reloads the stored URL from scratch rather than resuming, for use after the retry layout
        // is shown.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                videoPlayer.setVideoURI(Uri.parse(videoUrl));
                videoPlayer.start();
                LogUtils.logDebug("------ld------comin----onReloadClick");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        videoPlayer = findViewById(R.id.mVideoView);
        controlView = findViewById(R.id.videoControlView);
        loadingView = findViewById(R.id.lottie);
        //默认不显示字幕
        videoPlayer.setIsShowSubtitle(false);
        circleLayout = findViewById(R.id.rl_circle);
        circleBackButton = findViewById(R.id.iv_circle_back);
        circlePlayButton = findViewById(R.id.iv_circle_play);
        circleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The player is released before exitPlayer finishes the activity.
                videoPlayer.release(true);
                exitPlayer();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        circlePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Hides the circle overlay and continues playback from the current position.
                circleLayout.setVisibility(View.GONE);
                videoPlayer.resume();
                videoPlayer.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Shows the low-volume dialog, replacing one already showing. Confirming clears the reference,
     * and a task posted for 5000 ms later dismisses the dialog if it is still open.
     */
    private void showTimedDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = VolumeDialogUtil.showLowVolumeDialog(this, new NezhaDialog.OnConfirmClickListener() {
            @Override
            public void doConfirm() {
                dialog = null;
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, 5000);
    }

    /**
     * Last playback position stored by filterPosition, in ms, updated on each progress tick; the
     * buffering listener compares the current position with it to detect a stalled player.
     */
    private volatile long lastPosition;
    /**
     * Set from the control view's circle toggle; when true, completion restarts the video instead
     * of showing the replay prompt.
     */
    private boolean circleEnabled;

    /**
     * An empty or unparsable URL logs a load failure and finishes. Listeners are reattached on
     * every call, so a new intent reuses the same player view. The load start time taken after
     * start() is the base for the load-success duration and for the trace id.
     */
    private void startPlay() {
        if (TextUtils.isEmpty(videoUrl)) {
            trackSimpleEvent("video_load_fail");
            finish();
            return;
        }
        controlView.setShowCircle(videoType == videoTypeCircle);
        videoPlayer.setOnErrorListener(errorListener);
        videoPlayer.setOnCompletionListener(completionListener);
        videoPlayer.setOnPreparedListener(preparedListener);
        videoPlayer.setVideoSizeChange(videoSizeListener);
        videoPlayer.setOnInfoListener(infoListener);
        videoPlayer.setOnBufferingUpdateListener(bufferingListener);
        //设置护眼
        videoPlayer.isVideoNeedEye(true);
        videoPlayer.openEye();

        LogUtils.logDebug(className, "startPlay");
        Uri uri;
        // Any exception while parsing is handled like an empty URL.
        try {
            uri = Uri.parse(videoUrl);
        } catch (Exception e) {
            trackSimpleEvent("video_load_fail");
            finish();
            return;
        }

        videoPlayer.setVideoURI(uri);
        videoPlayer.start();
        loadStartTime = System.currentTimeMillis();
        // Pairs the video id with the load start so that events of one play share an id, e.g. id
        // v1 loaded at 123456 gives v1_123456.
        traceId = videoId + "_" + loadStartTime;
        playVideoId = videoId;
        trackSimpleEvent("video_load_start");
        LogUtils.logDebug("------ld-----video---VIDEO_LOAD_START-timeOld----" + loadStartTime + "----trace_id---" + traceId);
    }

    /**
     * 播放完成后上报播放记录
     */
    private void reportPlayRecord() {
        // Fire-and-forget upload; the response and any error are only logged, with no retry.
        NetApi.submitErGeRecord(new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp resp) {
                LogUtils.logDebug(className, "--postErGeRecord--onResponse--" + new Gson().toJson(resp));
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug(className, "--postErGeRecord--onError--" + error);
            }
        });
    }

    /**
     * Keeps the volume seek bar in step with system volume changes made outside the control view,
     * reading the music stream volume through the audioManager set in setupVolumeControl.
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (null != controlView) {
                    controlView.updateVolumeSeekbar(currentVolume);
                }
            }
        }
    }

    /**
     * Runs its body once per activity: the non-null receiver check stops a second registration
     * when onPrepared fires again after a new intent. It sets the seek bar range to the music
     * stream maximum and its position to the current volume.
     */
    public void setupVolumeControl() {
        if (volumeReceiver != null) {
            return;
        }
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
        // audioManager is assigned here, before onSeekVolume or the receiver's volume reads can
        // use it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        controlView.setVolumeMax(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        controlView.updateVolumeSeekbar(currentVolume);
    }

    /**
     * Called from onPrepared, when the duration is known, so the total time and the player
     * hand-off are valid; it also starts volume tracking and the progress timer.
     */
    private void setupControls() {

        controlView.setTotalTime(videoPlayer.getDuration());
        controlView.setPlayer(videoPlayer);
        controlView.setReloadListener(new VideoControlView.ReloadListener() {
            @Override
            public void onReloadClick() {
                videoPlayer.resume();
                videoPlayer.start();
            }
        });
        setupVolumeControl();
        restartProgressTimer();
        controlView.setControlChangeCallback(new VideoControlView.ControlChangeCallback() {
            @Override
            public void onSeekVolume(int progress) {
                // The seek bar value is passed directly as the stream volume index, which fits
                // because the bar's max was set to the stream maximum; flag 0 shows no system
                // volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onSeekStopTouch(long value) {
                long progress = videoPlayer.getDuration();
                // value is read as per-mille of the duration: value 250 with a 120000 ms video
                // seeks to 30000 ms. Multiplying before dividing keeps precision, and the long
                // product avoids int overflow.
                long newProgress = value * progress / 1000;
                videoPlayer.seekTo((int) newProgress);
                // The timer is restarted only while playing, so its tick count is recomputed from
                // the new position; a paused player keeps no timer.
                if (videoPlayer.isPlaying()) {
                    restartProgressTimer();
                }
                LogUtils.logDebug("---Error:----ld-----onSeekStopTouch-----newposition---+" + newProgress);
                LogUtils.logDebug("----ld-----video----timeOld----VIDEO_DRAG-----newposition+" + newProgress);
                trackSimpleEvent("video_drag");

            }

            @Override
            public void onPlayOrPauseButtonClicked() {
                // Branches on the player's state when the callback runs: if it is playing, the
                // timer starts and a new play span begins; otherwise the span up to now is
                // reported as the pause duration and the timer stops.
                if (videoPlayer.isPlaying()) {
                    restartProgressTimer();
                    LogUtils.logDebug("---Error:----ld-----onSwithPlayButton-----mVideoView.isPlaying()---true");
                    lastPlayTime = System.currentTimeMillis();
                    LogUtils.logDebug("------ld-----video----timeOld----onSwithPlayButton---开始播放 +" + "lastpPlayTime---" + lastPlayTime);
                    trackSimpleEvent("video_play");
                } else {
                    lastPauseTime = System.currentTimeMillis();
                    // e.g. play started at 10000 and paused at 25000 gives 15000 ms.
                    long costTime = lastPauseTime - lastPlayTime;
                    LogUtils.logDebug("------ld-----video----timeOld----onSwithPlayButton---暂停 +" + "cost_time------" + costTime);
                    trackEvent("video_pause", costTime);
                    LogUtils.logDebug("---Error:----ld-----onSwithPlayButton-----mVideoView.isPlaying()----false");
                    if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
                        progressSubscription.unsubscribe();
                    }
                }
            }

            @Override
            public void onFinish() {
                exitPlayer();
            }

            @Override
            public void onCircle(boolean circle) {
                // Stores the toggle for completionListener and, for circle videos, reports the
                // current trace.
                circleEnabled = circle;
                LogUtils.logDebug("---", "" + circleEnabled);
                LogUtils.logDebug("----ld-----video----timeOld----trackVideoPageClick-----+");
                if (videoType == videoTypeCircle) {
                    EventTracker.trackContentTrace(playVideoId, traceId);
                }
            }
        });
    }

    /**
     * Cancels any running timer before creating a new one, so ticks never double up.
     */
    private void restartProgressTimer() {
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
        startProgressSubscription();
    }

    /**
     * Posts to the UI thread because the doOnSubscribe callback runs on the io scheduler, not on
     * the main thread.
     */
    private void postProgress(int progress) {
        runOnUiThread(new ProgressRunnable(this, progress));
    }

    /**
     * Refreshes the progress bar and the play/pause icon from the live player state.
     */
    final void updateProgress(int progress) {
        controlView.setProgress(progress, videoPlayer.getDuration());
        controlView.setPlayButton(videoPlayer.isPlaying());
    }

    /**
     * Emits one tick every 500 ms until the remaining time is covered: a 60000 ms duration at
     * position 10000 gives 100 ticks, the first one at once. Each tick posts the live position and
     * records it for stall detection, and the mapped countdown values go unused by the observer.
     * On completion the full duration is posted so the bar ends at its maximum.
     */
    private void startProgressSubscription() {
        if (null == videoPlayer) {
            return;
        }

        // Math.max keeps the count at zero or more when the position passes the reported duration;
        // zero ticks complete at once.
        final int tickCount = Math.max(0, (videoPlayer.getDuration() - videoPlayer.getCurrentPosition()) / 500);
        progressSubscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .take(tickCount)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long tick) {
                        return tickCount - tick;
                    }
                })
                .doOnSubscribe(new Action0() {
                    // Runs once on subscribe, on the io thread, to show the current position
                    // before the first tick.
                    @Override
                    public void call() {
                        postProgress(videoPlayer.getCurrentPosition());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        postProgress(videoPlayer.getDuration());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("onError", "ld----Error:---" + e.getMessage());
                    }

                    @Override
                    public void onNext(Long tick) {
                        postProgress(videoPlayer.getCurrentPosition());
                        filterPosition(videoPlayer.getCurrentPosition());
                    }
                });
    }

    /**
     * In both branches lastPosition ends equal to currentPosition; only the log message differs.
     */
    private void filterPosition(int currentPosition) {
        if (lastPosition > 0 && lastPosition == currentPosition) {
            LogUtils.logDebug("--检测位置--过滤掉--currentPosition--" + currentPosition + "--oldPosition--" + videoPlayer.getCurrentPosition());
        } else {
            lastPosition = currentPosition;
            LogUtils.logDebug("--检测位置--未过滤--currentPosition--" + currentPosition + "--oldPosition--" + videoPlayer.getCurrentPosition());
        }
    }


    /**
     * Most recent info code from the player; the buffering listener shows the retry layout only
     * while this is buffering start.
     */
    private int lastInfoWhat = -1;
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Every info code is recorded; only buffer start and buffer end are sent as events,
            // and trackSimpleEvent sends those only for circle videos.
            lastInfoWhat = what;
            LogUtils.logDebug("---Error:infoListener---ld------error-----i---+" + what + "---j---+" + extra);
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // MediaPlayer暂时不播放，以缓冲更多的数据
                LogUtils.logDebug("----ld-----video----timeOld----VIDEO_BUFFER_START------i---+" + what + "---j---+" + extra);
                trackSimpleEvent("video_buffer_start");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // 填充缓冲区后，MediaPlayer恢复播放/暂停
                LogUtils.logDebug("----ld-----video----timeOld----VIDEO_BUFFER_FINISH------i---+" + what + "---j---+" + extra);
                trackSimpleEvent("video_buffer_finish");
            }
            return false;
        }
    };
    /**
     * Previous buffering percent, -1 until the first update, so a stall needs two consecutive 0
     * reports.
     */
    private int lastBufferingStatus = -1;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            LogUtils.logDebug("---Error:onBufferingUpdateListener---ld------error-----i---+" + i);
            LogUtils.logDebug("----Error:--------mVideoView.getCurrentPosition()----++" + (videoPlayer.getCurrentPosition() - lastPosition));
            boolean mediaIsNotMove = false;
            // A position within 100 ms of the last recorded one sets mediaIsNotMove to true; the
            // retry layout depends on this sense.
            if (videoPlayer.getCurrentPosition() <= lastPosition + 100 && videoPlayer.getCurrentPosition() >= lastPosition - 100) {
                //播放位置与上次检测位置相差在正负100毫秒之内
                mediaIsNotMove = true;
            }
            // Stall case: buffering started, this update and the previous one report 0 percent,
            // and the position has not moved. e.g. lastPosition 4950, position 5000 and two zero
            // updates in a row show the layout; a later update that breaks any condition hides it.
            if (lastInfoWhat == IMediaPlayer.MEDIA_INFO_BUFFERING_START && lastBufferingStatus == 0 && i == 0 && mediaIsNotMove) {
                // The visibility checks stop the animation from restarting on every update.
                if (reloadLayout.getVisibility() == View.GONE) {
                    reloadLayout.setVisibility(View.VISIBLE);
                    reloadAnimation.playAnimation();
                }
            } else {
                if (reloadLayout.getVisibility() == View.VISIBLE) {
                    reloadAnimation.clearAnimation();
                    reloadLayout.setVisibility(View.GONE);
                }
            }
            // Stored after the check so the next update compares against this one.
            lastBufferingStatus = i;
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtils.logDebug("------ld-----video----timeOld----errorListener----i----" + what + "---i1---" + extra);
            trackSimpleEvent("video_play_fail");
            //出错时显示重试界面
            reloadLayout.setVisibility(View.VISIBLE);
            reloadAnimation.playAnimation();
            return true;
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {

            //上报播放记录
            if (videoType == videoTypeCircle && (sourceType == sourceCircle)) {
                reportPlayRecord();
            }

            playCompleted = true;
            if (lastPlayTime > lastPauseTime  ){
                long costTime = System.currentTimeMillis() - lastPlayTime;
                LogUtils.logDebug("------ld-----video----timeOld----onCompletion--lastPlayTime>>>>lastPauseTime-+" + costTime);
                trackEvent("video_finish", costTime);
            } else {
                long costTime = System.currentTimeMillis() - lastPauseTime;
                LogUtils.logDebug("------ld-----video----timeOld----onCompletion---lastPlayTime<<<lastPauseTime---+" + costTime);
                trackEvent("video_finish", costTime);
            }
            if (circleEnabled) {
                videoPlayer.resume();
                videoPlayer.start();
            } else {
                controlView.setPlayOneCircleVisiable();
            }
        }
    };
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            videoWidth = width;
            videoHeight = height;
            LogUtils.logDebug("onVideoSizeChanged", "mVideoWidth=" + videoWidth + "-----" + "mVideoHeight=" + videoHeight);
            LogUtils.logDebug("screen", "screenWith=" + DensityUtils.getScreenWidth(VideoActivityPlayUrl.this) + "-----" + "screenHeight=" + DensityUtils.getScreenHeight(VideoActivityPlayUrl.this));
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            setupControls();
            playCompleted = false;
            long costTime = System.currentTimeMillis() - loadStartTime;
            LogUtils.logDebug("------ld-----video----timeOld----preparedListener---+" + costTime);
            lastPlayTime = System.currentTimeMillis();
            trackEvent("video_load_success", costTime);
            trackSimpleEvent("video_play");
        }
    };
    /**
     * Static, so all instances share it; set in startPlay.
     */
    public volatile static long loadStartTime;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!controlView.getIsCompleted()) {
            //如果没有播放完，回来后继续播放视频
            videoPlayer.start();
            restartProgressTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.pause();
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (volumeReceiver != null) {
            unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
        AudioPlayer.releaseAll();
        dialog = null;
        videoPlayer.release(true);
        handler.removeCallbacks(null);
        videoPlayer.release(true);//释放播放器
        videoPlayer.releaseEye();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.logDebug("点击了返回键");
            exitPlayer();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Logs video_quit with the time since the later of the last play and the last pause, but only
     * once playback has completed; it always finishes the activity.
     */
    public void exitPlayer() {
        if (playCompleted) {
            if (lastPlayTime > lastPauseTime) {
                long costTime = System.currentTimeMillis() - lastPlayTime;
                LogUtils.logDebug("------ld-----video----timeOld----exit--lastPlayTime>>>>lastPauseTime-+" + costTime);
                trackEvent("video_quit", costTime);
            } else {
                long costTime = System.currentTimeMillis() - lastPauseTime;
                LogUtils.logDebug("------ld-----video----timeOld----exit---lastPlayTime<<<lastPauseTime---+" + costTime);
                trackEvent("video_quit", costTime);
            }
        }
        finish();
    }


    /**
     * Sends events only for circle-type videos, tagged with the current video and trace ids; other
     * types send nothing.
     */
    private void trackEvent(String eventName, long duration) {
        if (videoType == videoTypeCircle) {
            EventTracker.trackVideoUrlWithTime(eventName, playVideoId, traceId, duration);
        }
    }

    /**
     * Passes -1 as the duration for events that have no time span.
     */
    private void trackSimpleEvent(String eventName) {
        trackEvent(eventName, -1);
    }
}
