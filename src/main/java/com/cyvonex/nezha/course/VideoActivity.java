/*
 * Plays one course resource, chosen from a serialized course config by a page index and a resource
 * index, and moves the learner through the rest of the course when it ends. Creation or a new
 * intent runs loadConfig then startPlay: loadConfig picks the resource and parses its interaction
 * windows, and startPlay points the player at the local file. The prepared listener then wires the
 * control bar, shows any saved breakpoint and starts playback. While playing, a 500 ms ticker
 * drives the progress bar and subtitles, and shows, hides and locks interactions. On completion
 * the config indices advance, a study record is posted when a page ends, and the next resource
 * opens in this activity or in the game screen, while answer events from the overlay arrive over
 * the event bus and trigger coin requests and tracking.
 */
package com.cyvonex.nezha.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.nezha.NZVideoPlayer;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.bean.VideoInteractTrack;
import com.cyvonex.nezha.bean.VideoParams;
import com.cyvonex.nezha.db.PlayPointDao;
import com.cyvonex.nezha.eye.EyeDistanceDialog;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ModulesBean.ContentsBean;
import com.cyvonex.nezha.net.bean.CourseDetialResp.DataBean.ModulesBean.ContentsBean.ResourcesBean;
import com.cyvonex.nezha.net.bean.GetGoldByQuestionReq;
import com.cyvonex.nezha.net.bean.GetGoldByQuestionResp;
import com.cyvonex.nezha.net.bean.StarResultResp;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.runtime.GameActivity;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.AudioPlayer;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.Md5Utils;
import com.cyvonex.nezha.utils.SpeechUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.VolumeDialogUtil;
import com.cyvonex.nezha.utils.dialog.NezhaDialog;
import com.cyvonex.nezha.utils.dialog.VKDialog;
import com.cyvonex.nezha.view.LoadingView;
import com.cyvonex.nezha.view.VideoControlView;
import com.cyvonex.nezha.view.VideoInteractView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements the eye-distance dismiss callback so that playback resumes once that dialog closes.
 */
@SuppressWarnings("unchecked")
public class VideoActivity extends BaseActivity implements EyeDistanceDialog.OnDismissListener {
    private static final String TAG = "VideoActivity";

    private NZVideoPlayer player;
    private TextView subtitleCnView;
    private TextView subtitleEnView;
    private VideoInteractView interactView;
    private VideoControlView controlView;
    /**
     * Main-thread handler shared by the volume dialog's auto-dismiss, the loading delay and the
     * delayed coin screen; onDestroy drops all of its pending posts.
     */
    Handler handler = new Handler();
    private AudioManager audioManager;

    /**
     * Holds the course, the current page index (tempX) and the resource index on that page
     * (tempY); the completion path changes these indices and hands the same object to the next
     * screen.
     */
    private CourseResouceConfig config;
    /**
     * MD5 key under which this resource's resume position is stored; it stays null for resource
     * type 2, which turns off both saving and restoring.
     */
    private String playPointKey;
    /**
     * Subtitle file path, filled as a side effect of getResourcePath; it is null when the page
     * hides subtitles or the lookup fails.
     */
    private String srtPath;
    /**
     * Current ticker subscription from startProgressUpdate, replaced on each restart.
     */
    private Subscription subscription;

    private LoadingView loadingView;
    /**
     * Decoded video size from the last size-change report, 0 until the first one; showInteract
     * passes it to the interaction overlay.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set from the control bar's loop toggle; when true, completion replays the video instead of
     * advancing.
     */
    private boolean isCircle;
    private NezhaDialog confirmDialog;

    /**
     * Set when the course's final resource completes; reportStudyRecord reads it to decide whether
     * to send the star rating and whether to broadcast the report URL.
     */
    private boolean isLastResource;
    /**
     * Interaction windows of the current resource, with start, overtime and end in seconds;
     * rebuilt by loadConfig and empty when the resource has no params.
     */
    private List<VideoParams> videoParamsList = new ArrayList<>();
    /**
     * True only for the first startPlay after creation or a new intent, so a stored breakpoint is
     * read only then.
     */
    private boolean firstPlay = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        firstPlay = true;
        // Views are bound before loadConfig because loadConfig already touches the control bar and
        // the interaction view.
        bindViews();
        loadConfig();
        // If loadConfig rejected the config it has called finish(), so startPlay reaches its
        // isFinishing() check and returns.
        startPlay();

    }

    /**
     * 显示音量检测弹窗
     */
    private void showTipDialog() {
        // A dialog still on screen is dismissed first so the field always refers to the newest
        // one.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = VolumeDialogUtil.showLowVolumeDialog(VideoActivity.this, new NezhaDialog.OnConfirmClickListener() {
            @Override
            public void doConfirm() {
                // Clearing the field lets the timed dismissal below skip a dialog the user already
                // closed.
                confirmDialog = null;
            }
        });
        // 5s后自动关闭音量强提醒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        }, 5000);
    }

    /**
     * 开启LOADING动画
     */
    private void showLoading() {
        // Playback start is deferred until the animation has run for 1500 ms; loadingEndRunnable
        // then ends it and calls startPlay.
        loadingView.startLottie();
        // 延迟loading时间
        handler.postDelayed(loadingEndRunnable, 1500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reset so the reloaded resource consults its stored breakpoint, just as on first
        // creation.
        firstPlay = true;
        loadConfig();
        startPlay();
    }

    Runnable loadingEndRunnable = new Runnable() {
        @Override
        public void run() {
            loadingView.endLottie();
            // 开始播放
            startPlay();

        }
    };

    private void bindViews() {
        player = (NZVideoPlayer) findViewById(R.id.mVideoView);
        interactView = (VideoInteractView) findViewById(R.id.interact_view);
        controlView = (VideoControlView) findViewById(R.id.videoControlView);
        loadingView = (LoadingView) findViewById(R.id.lottie);
        subtitleCnView = (TextView) findViewById(R.id.tv_srt_cn);
        subtitleEnView = (TextView) findViewById(R.id.tv_srt_en);

    }

    /**
     * 弹出退出对话框
     */
    private void showExitDialog(final boolean trackExit) {
        // trackExit is true only from the back key, so a cancel event and a play report are sent
        // then, and not when the control bar's finish button opens this dialog.
        new VKDialog(this)
                .setConfirmButton("确定", new VKDialog.OnConfirmClickListener() {
                    @Override
                    public void doConfirm() {
                        if (trackExit) {
                            EventTracker.trackLessonCancel("user");
                            reportPlayProgress();
                        }
                        // A running speech evaluation is reset before leaving, and its closing is
                        // tracked with the same status payload that is logged.
                        if (SpeechUtils.isEvaluating()) {
                            EventTracker.trackEvent("speech_native_called_close", SpeechUtils.buildStatusJson(0, 1));
                            LogUtils.logDebug("SpeechUtils--", "--video--speech_native_called_close--showExitDialog--" + SpeechUtils.buildStatusJson(0, 1));
                            SpeechUtils.resetSpeech();
                        }
                        exitActivity();

                    }
                }).setCancelButton("取消", null)
                .setMessage("确定退出吗？")
                .show();
    }

    /**
     * 取消定时任务
     */
    private void cancelProgressUpdate() {
        // Repeated calls do nothing extra, since an already unsubscribed ticker is skipped.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 设置视频控制条监听
     */
    private void setupControls() {
        // Runs from each onPrepared, so the total time comes from a prepared player; initVolume
        // registers its receiver only on the first call.
        controlView.setTotalTime(player.getDuration());
        controlView.setPlayer(player);
        initVolume();
        resetProgressUpdate();
        controlView.setControlChangeCallback(new VideoControlView.ControlChangeCallback() {
            @Override
            public void onSeekVolume(int level) {
                // audioManager is set by initVolume just above, before this callback can fire.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
            }

            @Override
            public void onSeekStopTouch(long progress) {
                // The ticker is stopped during the seek and restarted below only if the player is
                // still playing.
                cancelProgressUpdate();
                // The touch value is taken as thousandths of the duration: 250 with a 120000 ms
                // video gives 30000 ms, and the product is computed in long.
                progress = progress * player.getDuration() / 1000;
                // A target inside an interaction window is redirected to that window's start by
                // seekOutOfInteract, so the plain seek is skipped.
                if (!seekOutOfInteract(progress)) {
                    player.seekTo((int) progress);
                }
                if (player.isPlaying()) {
                    resetProgressUpdate();
                }
            }

            @Override
            public void onPlayOrPauseButtonClicked() {
                // When the player reports playing, the ticker restarts and a position inside an
                // interaction window is pulled back to its start; otherwise the ticker stops.
                if (player.isPlaying()) {
                    resetProgressUpdate();
                    seekOutOfInteract(player.getCurrentPosition());
                } else {
                    cancelProgressUpdate();
                }
            }

            @Override
            public void onFinish() {
                showExitDialog(false);
            }

            @Override
            public void onCircle(boolean circle) {
                isCircle = circle;
                LogUtils.logDebug("---", "" + isCircle);
            }
        });
    }

    /**
     * 根据播放点播放时间片段  加载时跳转到的是互动时间片断时把播放时间定在互动开始时间
     *
     * @param progress progress
     * @return int
     */
    public int alignToInteractStart(int progress) {
        // Positions in ms are compared with window bounds in seconds times 1000; both bounds are
        // exclusive, so a position equal to start or end comes back unchanged, and the first
        // matching window wins.
        if (videoParamsList.size() == 0) return progress;
        for (int m = 0; m < videoParamsList.size(); m++) {
            VideoParams param = videoParamsList.get(m);
            double start = param.getStart();
            double end = param.getEnd();
            // Example: a window of 12.0 to 20.5 s and a breakpoint of 15000 ms returns 12000.
            if (progress > start * 1000 && progress < end * 1000) {
                // The position moves back to the interaction's start, e.g. 12.7 s becomes 12700 ms.
                progress = (int) (start * 1000);
                break;
            }
        }
        return progress;
    }

    /**
     * 滑动进度条跳转时  不处于互动时间片段  check是否跳到互动时间片段中
     *
     * @param progress progress
     */
    public boolean seekOutOfInteract(long progress) {
        // Uses the same exclusive test as alignToInteractStart but seeks the player itself:
        // progress 30000 with a 25 to 40 s window seeks to 25000 and returns true, while an empty
        // list or a position outside every window returns false without seeking.
        if (videoParamsList.size() == 0) return false;
        boolean hasInteract = false;
        for (int m = 0; m < videoParamsList.size(); m++) {
            VideoParams param = videoParamsList.get(m);
            double start = param.getStart();
            double end = param.getEnd();
            if (progress > start * 1000 && progress < end * 1000) {
                hasInteract = true;
                player.seekTo((int) (start * 1000));
                break;
            }
        }
        return hasInteract;
    }

    /**
     * Cancelling before starting keeps at most one ticker feeding the bar.
     */
    private void resetProgressUpdate() {
        cancelProgressUpdate();
        startProgressUpdate();
    }

    /**
     * 加载数据
     */
    private void loadConfig() {
        // Each failure below calls finish() and returns before videoParamsList is rebuilt, so the
        // previous list stays in place.
        config = (CourseResouceConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            finish();
            return;
        }
        List<ContentsBean> contentsBean = config.getContentsBean();
        // tempX selects the page and tempY the resource on that page; an index past the end
        // finishes the activity.
        if (contentsBean == null || contentsBean.size() <= config.getTempX()) {
            finish();
            return;
        }
        ContentsBean next_page = contentsBean.get(config.getTempX());
        if (next_page == null) {
            finish();
            return;
        }
        List<ResourcesBean> resources = next_page.getResources();
        if (resources == null || resources.size() <= config.getTempY()) {
            finish();
            return;
        }
        ResourcesBean resource = resources.get(config.getTempY());
        // 显示或隐藏控制条
        updateControlVisibility();
        //2.互动配置
        String params = resource.getParams();
        LogUtils.logDebug("互动视频配置--" + params);
        // An empty or missing params string leaves videoParamsList empty and also skips the
        // debug flag setup.
        videoParamsList = new ArrayList<>();
        if (params == null || params.equals("")) {
            return;
        }
        long resourceId = resource.getId();
        long lesson_id = this.config.getLessonId();
        try {
            // A parse failure throws before the assignment, leaving the empty list created above
            // and skipping the debug flag.
            videoParamsList = new Gson().fromJson(params, new TypeToken<List<VideoParams>>() {
            }.getType());
        } catch (Exception e) {
            return;
        }
        // Each window is stamped with the lesson, schedule and resource ids of the current
        // resource.
        for (int m = 0; m < videoParamsList.size(); m++) {
            VideoParams p = videoParamsList.get(m);
            p.setLessonId(lesson_id);
            p.setScheduleId(config.getScheduleId());
            p.setResourceId(resourceId);
        }
        Boolean isDebug = resource.isDebug();
        interactView.setDubug(isDebug);
    }

    /**
     * 根据资源类型显示或隐藏控制条
     */
    private void updateControlVisibility() {
        // Only tempX is range-checked here; loadConfig has already checked tempY before calling
        // this.
        if (config == null || config.getContentsBean() == null || config.getContentsBean().size() <= config.getTempX()) {
            return;
        }
        int resourceType = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getResourceType();
        // Resource type 2 hides the bar; every other type shows it, with the loop toggle only for
        // type 1 and the watched state taken from the page's finished flag.
        if (resourceType == 2) {
            //隐藏控制条
            controlView.setVisibility(View.GONE);
        } else {
            controlView.setVisibility(View.VISIBLE);
            controlView.showCircle(resourceType == 1);
            controlView.hasWatched(config.getContentsBean().get(config.getTempX()).isFinished(), resourceType == 1);
        }
    }

    /**
     * Breakpoint read by startPlay and consumed once by the prepared listener; its value is
     * already aligned to an interaction start.
     */
    PlayPointDao.Model breakPoint = null;

    /**
     * 开始播放
     */
    private void startPlay() {
        // Both are reset first so a value from the previous resource cannot carry over to this
        // one.
        playPointKey = null;
        breakPoint = null;
        int type = 0;
        // A failed lookup leaves type 0, which counts as a non-type-2 resource for eye detection
        // and breakpoints.
        try {
            type = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getResourceType();
        } catch (Exception e) {
        }
        player.isVideoNeedEye(type != 2);// 视频资源才进行检测
        player.openEye();
        showTipDialog();//显示音量大小提醒
        LogUtils.logDebug(TAG, "startPlay");
        srtPath = null;
        if (config == null || isFinishing()) {
            LogUtils.logDebug(TAG, "startPlay--config == null");
            finish();
            return;
        }
        // getResourcePath also fills srtPath, so it has to run before setSrtPath below.
        String resourcePath = getResourcePath(config);
        if (resourcePath == null) {
            LogUtils.logDebug(TAG, "startPlay--getResourcePath == null");
            finish();
            return;
        }
        // 视频动画不记录播放点
        if (type != 2) {
            // The key is tied to both the student id and the file path, so each user keeps a
            // separate breakpoint for each resource.
            playPointKey = Md5Utils.md5(AccountHelper.getStudentId() + resourcePath);
        }
        player.setVideoPath(resourcePath);
        player.setSrtTextView(subtitleCnView, subtitleEnView);
        player.setSrtPath(srtPath);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(preparedListener);
        player.setVideoSizeChange(videoSizeListener);
        player.setIsShowSubtitle(false);
        controlView.setSubtitleUnchecked();

        // On the first play of a keyed resource, start is left to the prepared listener, which
        // first shows the breakpoint; other plays start here at once.
        if (!firstPlay || playPointKey == null) {
            player.start();
        } else {
            // 读取记录的断点
            breakPoint = PlayPointDao.getRecord(playPointKey);
            // 断点存在时对齐到互动开始时间
            if (breakPoint != null) breakPoint.setValue(alignToInteractStart(breakPoint.getValue()));
        }
        firstPlay = false;
    }

    /**
     * 获取资源文件
     *
     * @param config config
     * @return path
     */
    private String getResourcePath(CourseResouceConfig config) {
        // Returns null when the course has no zip url, which makes startPlay finish the activity.
        String zipUrl = config.getZipUrl();
        if (TextUtils.isEmpty(zipUrl)) return null;
        List<ContentsBean> beans = config.getContentsBean();
        int X = config.getTempX();
        int Y = config.getTempY();
        String videoSrc = beans.get(X).getResources().get(Y).getResource();
        String prefix = DownLoadUtil.getLocalPath(zipUrl);
        // The resource file is looked up inside the local folder that DownLoadUtil derives from
        // the zip url.
        String path = prefix + "/" + videoSrc;
        try {
            // Any exception in the subtitle lookup, such as a missing srt entry, leaves srtPath
            // null and playback goes on without subtitles.
            if (!beans.get(X).getShowSubtitle()) {
                LogUtils.logDebug("字幕SRT资源显示:false");
                srtPath = null;
            } else {
                LogUtils.logDebug("字幕SRT资源显示:true");
                srtPath = prefix + "/" + beans.get(X).getResources().get(Y).getSrt().getResource();
            }

        } catch (Exception e) {
            srtPath = null;
        }
        LogUtils.logDebug("视频资源路径:", path);
        LogUtils.logDebug("字幕SRT资源路径:", srtPath);
        return path;
    }

    /**
     * 按资源类型打开下一项
     */
    private void openNextResource(CourseResouceConfig config) {
        // Uses getType(), not the getResourceType() read elsewhere, to choose the next screen.
        int type;
        try {
            type = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getType();
        } catch (Exception e) {
            EventTracker.trackEventPayload("Course_Resource_Error", new Gson().toJson(config));
            ToastUtils.showToast("课程跳转失败请重新进入");
            finish();
            type = -1;
        }
        // Types 1 and 3 reopen this activity with the advanced config; type 2 opens the game
        // screen and finishes this one, and overridePendingTransition(0, 0) removes the switch
        // animation.
        if (type == 1 || type == 3) {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("config", config);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (type == 2) {
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("config", config);
            startActivity(intent);
            exitActivity();
            overridePendingTransition(0, 0);
        }
    }

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // setupControls runs on every prepare, so the ticker and the control callback are
            // reinstalled each time.
            setupControls();
            // 上报播放开始
            reportPlayStart();
            // The breakpoint is cleared after one use, so a later prepare starts from the player's
            // own position.
            if (breakPoint != null && controlView != null) {
                // 设置为断点的播放点
                controlView.showBreakPoint(breakPoint.getValue());
                LogUtils.logDebug(TAG, "--seekTo--" + breakPoint.getValue());
                // 执行完后回收断点
                breakPoint = null;
            }
            // Playback begins here on every prepare, including the breakpoint case where startPlay
            // did not start the player.
            player.start();
        }
    };


    /**
     * Stores the decoded size for showInteract; the logs only record it next to the screen size.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            videoWidth = width;
            videoHeight = height;
            LogUtils.logDebug("onVideoSizeChanged", "mVideoWidth=" + videoWidth + "-----mVideoHeight=" + videoHeight);
            LogUtils.logDebug("screen", "screenWith=" + DensityUtils2.getScreenWidth(VideoActivity.this) + "-----screenHeight=" + DensityUtils2.getScreenHeight(VideoActivity.this));
        }
    };
    /**
     * 视频播放结束监听
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            List<ContentsBean> page = config.getContentsBean();
            final int tempX = config.getTempX();
            final int tempY = config.getTempY();

            // Type 1 marks the config as a quiz, which later lets reportStudyRecord keep the star
            // rating.
            int type = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getResourceType();
            if (type == 1) { // 1 quize
                config.setQuize(true);
            }
            // The resource is marked recorded before the loop check, so a looping video is marked
            // on each pass.
            AppPreferences.markRecorded(page.get(tempX).getResources().get(tempY).getId());
            // Looping returns before the breakpoint delete and before any advance.
            if (isCircle) {
                //重复播放
                player.resume();
                player.start();
                return;
            }
            if (playPointKey != null) {
                // 播放完成后删除记录点
                PlayPointDao.delete(playPointKey);
            }
            // Three cases follow; with 2 pages of 3 resources, (0,1) moves to (0,2) in the same
            // page, (0,2) posts a study record and then moves to (1,0), and (1,2) is the course
            // end.
            if (tempX == page.size() - 1 && tempY == page.get(tempX).getResources().size() - 1) {
                // 课程完成
                isLastResource = true;
                EventTracker.trackLessonComplete();
                if (!config.isQuize() || !isLastResource) { //视频最后以下方式结束
                    EventTracker.trackLessonCancel("auto");
                }
                // Debug resources skip the study record post and leave at once; otherwise the exit
                // waits for the record callback.
                if (isDebugResource()) {
                    player.release(true);
                    reportPlayProgress();
                    exitActivity();
                } else {
                    reportStudyRecord(config, new CompleteListener() {
                        @Override
                        public void onComplete() {
                            player.release(true);
                            reportPlayProgress();
                            exitActivity();
                        }
                    });
                }
            } else if (tempY < page.get(tempX).getResources().size() - 1) {
                // 还在同一页
                reportPlayProgress();
                config.setTempX(tempX);
                config.setTempY(tempY + 1);
                // 打开下一项
                openNextResource(config);
            } else {
                reportPlayProgress();
                // 继续打开下一页
                if (isDebugResource()) {
                    config.setTempX(tempX + 1);
                    config.setTempY(0);
                    openNextResource(config);
                } else {
                    // The indices advance only through the listener after a successful post; on a
                    // failed post the retry dialog takes over.
                    reportStudyRecord(config, new CompleteListener() {
                        @Override
                        public void onComplete() {
                            // 打开下一项
                            config.setTempX(tempX + 1);
                            config.setTempY(0);
                            openNextResource(config);

                        }
                    });
                }
            }
        }
    };

    /**
     * Callback that reportStudyRecord runs after a successful post, used to continue to the next
     * resource or to exit.
     */
    interface CompleteListener {
        void onComplete();
    }

    /**
     * 上报视频开始播放信息
     */
    private void reportPlayStart() {
        // Reports the resource id with the duration and the position at prepare time, both in ms.
        if (player == null) {
            return;
        }
        long total = player.getDuration();
        long current = player.getCurrentPosition();
        String id = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getId() + "";
        EventTracker.trackVideoPlayStart(id, total, current);
    }

    /**
     * 上报视频播放信息
     */
    private void reportPlayProgress() {
        if (player == null) {
            return;
        }
        long total = player.getDuration();
        long current = player.getCurrentPosition();
        // A failed index lookup is swallowed so the exit paths that call this still complete.
        try {
            String id = config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).getId() + "";
            EventTracker.trackVideoPlayFinish(id, total, current);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        // Resumes the playback and the ticker that onStop paused and cancelled.
        super.onRestart();
        player.start();
        resetProgressUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.pause();
        // The position is saved only when over 10 s in and at least 1 s before the end: for a
        // 300000 ms video, 120000 is stored, while 5000 or 299500 deletes the record.
        int currentPosition = player.getCurrentPosition();
        int duration = player.getDuration();
        if (playPointKey != null) {
            if (currentPosition > 10000 && currentPosition < (duration - 1000)) {
                PlayPointDao.insertRecord(new PlayPointDao.Model(playPointKey, currentPosition, AccountHelper.getStudentId()));
            } else {
                PlayPointDao.delete(playPointKey);
            }
        }
        cancelProgressUpdate();
        if (SpeechUtils.isEvaluating()) {
            EventTracker.trackEvent("speech_native_called_close", SpeechUtils.buildStatusJson(0, 1));
            LogUtils.logDebug("SpeechUtils--", "--video--speech_native_called_close--onStop--" + SpeechUtils.buildStatusJson(0, 1));
            SpeechUtils.resetSpeech();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending post on the shared handler, including the 5 s dialog dismissal and a
        // delayed coin screen, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
        // The receiver exists only after initVolume has run during the first prepare.
        if (volumeReceiver != null) {
            unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
        AudioPlayer.releaseAll();
        confirmDialog = null;
        player.release(true);
        handler.removeCallbacks(null);
        player.release(true);
        player.releaseEye();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog with tracking and is not passed to super, so it does
        // not close the screen by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.logDebug("点击了返回键");
            showExitDialog(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出当前页面
     */
    public void exitActivity() {
        // Used by the dialog, completion and error paths to leave the screen.
        finish();
    }

    /**
     * 启动定时任务
     */
    private void startProgressUpdate() {
        if (player == null) {
            return;
        }
        // The tick count is the remaining time in 500 ms steps: duration 60000 and position 20000
        // give 80; a non-positive remainder gives 0, and take(0) completes at once so onCompleted
        // sets the bar to the full duration.
        final int start = Math.max(0, (int) (player.getDuration() - player.getCurrentPosition()) / 500);
        // interval fires immediately and then every 500 ms; observeOn moves each tick to the main
        // thread before the player is read.
        subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .take(start).map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long increaseTime) {
                        return toRemaining(increaseTime);
                    }

                    Long toRemaining(Long increaseTime) {
                        return start - increaseTime;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        LogUtils.logDebug("--updateView--call--");
                        updateSubtitleProgress(player.getCurrentPosition());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logDebug("--updateView--onCompleted--");
                        // When the ticks run out, the bar is set to the full duration.
                        updateSubtitleProgress(player.getDuration());
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtils.logDebug("onError", "" + error.getMessage());
                    }

                    @Override
                    public void onNext(Long tick) {
                        LogUtils.logDebug("--updateView--onNext--" + player.getCurrentPosition());
                        updateSubtitleProgress(player.getCurrentPosition());
                        updateInteract(player.getCurrentPosition());
                    }
                });
    }

    /**
     * Last position handed to updateInteract; a repeat of the same nonzero position, as while
     * paused, is ignored.
     */
    private volatile long lastSeekPosition = 0;

    /**
     * 互动数据处理
     *
     * @param progress 当前播放位置
     */
    private void updateInteract(final int progress) {
        if (lastSeekPosition > 0 && lastSeekPosition == progress) {
            return;
        } else {
            lastSeekPosition = progress;
        }
        if (videoParamsList.size() == 0) return;
        for (int m = 0; m < videoParamsList.size(); m++) {
            VideoParams param = videoParamsList.get(m);
            double start = param.getStart();
            double overtime = param.getOvertime();
            double end = param.getEnd();
            // A point triggers when it lies 0 to 499 ms ahead of the position, so with ticks 500
            // ms apart a point is normally hit by one tick; start 12.3 s at progress 11900 is 400
            // ms ahead and shows the window, and because hiding sits in the else branch it is
            // skipped on a tick that shows.
            if ((start * 1000 >= progress && (start * 1000 - progress) < 500)) {
                //显示 VIEW
                LogUtils.logDebug("type", "视频播放 显示互动view");
                runOnUiThread(new VideoParamsTaskOne(this, param));
            } else if (overtime * 1000 >= progress && (overtime * 1000 - progress) < 500) {
                //隐藏 VIEW
                runOnUiThread(new VideoParamsTaskTwo(this, param));
            }
            // 播放到互动结束时间时禁用互动点击
            if ((end * 1000 >= progress) && end * 1000 - progress < 500) {
                // The end check stands apart from the show and hide chain, so locking can happen
                // on the same tick as either.
                runOnUiThread(new VideoActivityTask(this));
            }
        }
    }


    /**
     * 更新互动界面
     */

    final void showInteract(VideoParams params) {
        // Uses the size from videoSizeListener, which stays 0 until the player reports one.
        interactView.setVideoSize(videoWidth, videoHeight);
        interactView.show(params);
    }


    /**
     * 取消互动
     */

    final void dismissInteract(VideoParams param) {
        interactView.dimiss(param);
    }

    final void disableInteractClick() {
        interactView.setClick(false);
    }


    private void updateSubtitleProgress(int progress) {
        // Wraps the position in a task posted through runOnUiThread, which runs it directly when
        // already on the main thread.
        runOnUiThread(new VideoActivityIndexTask(this, progress));
    }


    final void updateProgressView(int progress) {
        // Pushes position and duration to the bar and syncs the play button with the player state.
        controlView.setProgress(progress, player.getDuration());
        controlView.setPlayButton(player.isPlaying());
    }


    private VolumeReceiver volumeReceiver;

    /**
     * Registers once per activity; it also sets audioManager, which the volume callback and the
     * receiver depend on, then seeds the bar with the music stream's maximum and current volume.
     */
    public void initVolume() {
        if (volumeReceiver != null) return;
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        controlView.setVolumeMax(maxVolume);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        controlView.updateVolumeSeekbar(curVolume);
    }

    /**
     * Reacts to the system volume-change broadcast by copying the current music stream volume into
     * the bar, so hardware volume keys stay in sync.
     */
    class VolumeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (controlView != null) controlView.updateVolumeSeekbar(streamVolume);
            }
        }

    }


    @Override
    public void onEyeDialogDismiss() {
        // Resumes only a paused player, so closing the eye dialog during playback changes nothing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * 向服务器提交学习记录
     */
    public void reportStudyRecord(final CourseResouceConfig config, final CompleteListener listener) {
        // The rating is kept only for a quiz that ends the course and never for lesson type 6;
        // otherwise it is cleared on the shared config before the request.
        if (config.getStarRating() != null) {
            LogUtils.logDebug("ld", "isQuze------" + config.isQuize() + "---isLastResource---" + isLastResource + "------game   getStarRating----" + config.getStarRating().getRight() + "---"
                    + config.getStarRating().getWrong());
        }
        if (config.getLessonType() == 6) {
            // lessonType 为 6 时不上报评分
            config.setStarRating(null);
        } else {
            // 只有测评且为最后一个资源时才上报评分
            if (!config.isQuize() || !isLastResource) config.setStarRating(null);
        }
        // 播放上报数据
        LogUtils.logDebug("ld", "------video   getStarRating----" + config.getStarRating());
        // getVersion() must hold a decimal number, or Long.parseLong throws before any request is
        // sent.
        StudyRecordReq req = new StudyRecordReq(config.getScheduleId(), config.getLessonId(), config.getContentsBean().get(config.getTempX()).getId(), Long.parseLong(config.getVersion
                ()), config.getStarRating());
        NetApi.postStudyRecord2(req, new IReqCallback<StarResultResp>() {
            @Override
            public void onResponse(StarResultResp result) {
                handleResponse(result);
            }

            public void handleResponse(StarResultResp result) {
                // A response that arrives after activity is cleared is dropped, and the listener
                // is not called.
                if (activity == null) return;
                if (result.getData() != null) {
                    Intent intent = new Intent("popupWindow");
                    intent.putExtra("popupWindow", result.getData().getPopupWindow());
                    sendBroadcast(intent);
                }
                LogUtils.logDebug("postStudyRecord net succ", result.getMessage());
                // The listener runs before the report and score screens are started, so the next
                // resource or the exit is triggered first.
                if (listener != null) listener.onComplete();
                // The report URL is broadcast only at the course end, when the server marks the
                // lesson finished and returns a report.
                boolean isAutoShownReport = (isLastResource && result.getData() != null && result.getData().isFinished() && result.getData().getLessonReport() != null);
                if (isAutoShownReport) {
                    Intent intent = new Intent("autoShownReport");
                    intent.putExtra("autoShownReport", result.getData().getLessonReport().getUrl());
                    LogUtils.logDebug("-----ld-------isAutoShownReport----+" + isAutoShownReport);
                    sendBroadcast(intent);
                }
                // 弹出评分
                if (result.getData() != null && result.getData().getStarRating() != null && result.getData().getStarRating().isAnimation()) {
                    LogUtils.logDebug("postStudyRecord net succ", result.getData().getStarRating().getStars() + "");
                    ScoreActivity.start(VideoActivity.this, result.getData().getStarRating().getStars());
                }
            }

            @Override
            public void onError(String error) {
                // When this screen is no longer in front, only a toast is shown and neither exit
                // nor retry happens.
                if (activity == null || BaseActivityLifecycle.getCurrentActivity() != activity) {
                    ToastUtils.showToast("新发送课程结果失败");
                    return;
                }
                LogUtils.logDebug("postStudyRecord net error", error);
                new VKDialog(VideoActivity.this)
                        .setMessage("数据传输失败，\n是否重新发送课程结果？")
                        .setCancelButton("取消", new VKDialog.OnCancelClickListener() {
                            @Override
                            public void doCancel() {
                                EventTracker.trackLessonCancel("saveStudyRecordFail");
                                reportPlayProgress();
                                exitActivity();
                            }
                        })
                        .setConfirmButton("重试", new VKDialog.OnConfirmClickListener() {
                            @Override
                            public void doConfirm() {
                                // Retry posts again with the same listener, so a later success
                                // still continues the flow.
                                reportStudyRecord(config, listener);
                            }
                        })
                        .show();
            }
        });
    }

    private boolean isCurrentFinished() {
        return config.getContentsBean().get(config.getTempX()).isFinished();
    }

    /**
     * Reads the current resource's debug flag; a debug resource bypasses the study record post on
     * completion.
     */
    private boolean isDebugResource() {
        return config.getContentsBean().get(config.getTempX()).getResources().get(config.getTempY()).isDebug();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractTrack(VideoInteractTrack interactTrack) {
        String eventId = interactTrack.getEvent_id();
        LogUtils.logDebug("onInteractTrack", eventId);
        JSONObject object = new JSONObject();
        try {
            object.put("resourceid", interactTrack.getResourceid());
            switch (eventId) {
                case "speak_start":
                    object.put("staytime", interactTrack.getStaytime());
                    break;
                case "speak_result":
                    float progress = player.getCurrentPosition() / 1000f;
                    object.put("staytime", progress);
                    object.put("score", interactTrack.getScore());
                    break;
                case "video_subject_load_success":
                    object.put("staytime", interactTrack.getStaytime());
                    break;
                case "video_subject_answer_right":
                    // Right and wrong answers each start an asynchronous coin request before the
                    // event is tracked.
                    requestGoldByQuestion(true);
                    progress = player.getCurrentPosition() / 1000f;
                    object.put("staytime", progress);
                    break;
                case "video_subject_answer_wrong":
                    requestGoldByQuestion(false);
                    progress = player.getCurrentPosition() / 1000f;
                    object.put("staytime", progress);
                    break;
            }
            EventTracker.trackEventContent(eventId, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void requestGoldByQuestion(final boolean isAnswerRight) {
        // Without a config the screen finishes instead of requesting.
        if (config == null) {
            finish();
            return;
        }
        // The start time lets requestCoinTotal hold the coin screen back until 1500 ms after the
        // answer.
        final long startTime = System.currentTimeMillis();
        LogUtils.logDebug("答题得金币--getGoldByQuestion--" + isAnswerRight);
        GetGoldByQuestionReq req = new GetGoldByQuestionReq();
        req.setRating(new GetGoldByQuestionReq.Rating(isAnswerRight));
        req.setLessonId(config.getLessonId());
        NetApi.getGoldByQuestion2(req, new IReqCallback<GetGoldByQuestionResp>() {
            @Override
            public void onResponse(GetGoldByQuestionResp result) {
                handleResponse(result);
            }

            public void handleResponse(GetGoldByQuestionResp result) {
                // 更新课程金币总数
                if (result != null && result.getData() != null && result.getData().isAnimation() && result.getData().getItemAmount() > 0) {
                    requestCoinTotal(result.getData().getItemAmount(), true, startTime);
                }
                try {
                    LogUtils.logDebug("答题获取金币成功--onResponse--" + new Gson().toJson(result));
                    // 获金币次数上限提醒
                    boolean isLimit = result.getData().isLimit();
                    Intent intent = new Intent("isLimit");
                    intent.putExtra("isLimit", isLimit);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    LogUtils.logDebug("答题获取金币失败--onResponse--" + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug("答题获取金币失败--onError--" + error);
            }
        });
    }

    /**
     * 请求金币总数
     */
    public void requestCoinTotal(final int coins, final boolean delayEnable, final long startTime) {
        // The coin screen receives the award and the total before it, computed as total minus
        // coins: a total of 120 with 5 coins gives 115.
        NetApi.getCoinTotal2(new IReqCallback<CoinTotalBean>() {
            @Override
            public void onResponse(CoinTotalBean bean) {
                handleCoinTotal(bean);
            }

            public void handleCoinTotal(CoinTotalBean bean) {
                LogUtils.logDebug("VideoActivity--获取金币总数--" + new Gson().toJson(bean));
                // Drops the result when it is empty or this screen is not in front.
                if (bean == null || bean.getData() == null || activity == null || BaseActivityLifecycle.getCurrentActivity() != activity) {
                    return;
                }
                long preCostTime = System.currentTimeMillis() - startTime;
                LogUtils.logDebug("VideoActivity--获取金币总数--preCostTime--" + preCostTime);
                // With delay enabled, a response after 1500 ms opens the screen at once, while one
                // after 400 ms waits the remaining 1100 ms on the shared handler.
                if (delayEnable) {
                    if (preCostTime >= 1500) {
                        CourseCollectCoinActivity.start(activity, coins, bean.getData().getGoldCoin() - coins);
                    } else {
                        handler.postDelayed(() -> collectCoinAfterDelay(preCostTime, coins, bean), 1500 - preCostTime);
                    }

                } else {
                    CourseCollectCoinActivity.start(activity, coins, bean.getData().getGoldCoin() - coins);
                }

            }

            final void collectCoinAfterDelay(long preCostTime, int coins, CoinTotalBean bean) {
                LogUtils.logDebug("VideoActivity--获取金币总数--延迟执行--" + (2000 - preCostTime));
                // The front-screen check is repeated because another activity may have come to the
                // front during the wait.
                if (activity == null || BaseActivityLifecycle.getCurrentActivity() != activity) {
                    return;
                }
                CourseCollectCoinActivity.start(activity, coins, bean.getData().getGoldCoin() - coins);
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug("金币获取失败--" + error);
            }
        });
    }
}
