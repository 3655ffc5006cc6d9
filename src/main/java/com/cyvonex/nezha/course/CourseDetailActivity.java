/*
 * Shows one lesson's detail page and runs the download of its resources. Public setters such as
 * setDate, loadCover and showCourseList fill the page. Download events reach downLoadProgress on
 * the main thread, and a module tap passes a permission check before a game or video screen opens.
 * Error handling, network retry polling and a 10 s heartbeat share errorCount, firstAttempt,
 * lastError, retryCount and heartbeatRunning. A receiver stores a limit flag, a popup and a report
 * URL, which onResume uses later, and onDestroy clears all three handlers so no queued retry or
 * heartbeat task runs afterwards.
 */
package com.cyvonex.nezha.course;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.adapter.ClassDetialAdapter;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.bean.ClassContentStatus;
import com.cyvonex.nezha.bean.CommonDialogBean;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.bean.DownLoadCourse;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.net.bean.StarResultResp;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.coursedownload.CourseResourceDownloader;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.runtime.GameActivity;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DownLoadUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkInfoReceiver;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.PermissionsUtils;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.TrafficUtils;
import com.cyvonex.nezha.utils.dialog.NezhaDialog;
import com.cyvonex.nezha.utils.dialog.VKDialog;
import com.cyvonex.nezha.utils.transform.CornerTransform;
import com.cyvonex.nezha.view.CircleProgressBar;
import com.cyvonex.nezha.view.LightLessonDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/coursedetial")
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Static string shared with other code. downLoadProgress parses it as a long and subtracts it
     * from the current time to get the download duration, and the retry and ping reports send it
     * as trigger_id.
     */
    public static String triggerId = "";
    public static String lastDownloadTriggerId = "";
    public static String lastTriggerId = "";
    public static String lastReportId = "";
    /**
     * Written only by the "isLimit" broadcast in PopupWindowReceiver, and reset to false in
     * onCreate.
     */
    public boolean isLimit = false;
    @Autowired
    long id;
    /**
     * When true, onResume returns right after super, so no course load, coin refresh, report or
     * popup handling happens.
     */
    @Autowired
    boolean debugEnter;
    @Autowired
    String url;
    protected TextView titleText;
    protected TextView rightText;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * page.
     */
    PopupWindowReceiver popupWindowReceiver;
    private RecyclerView classRecyclerView;
    private ClassDetialAdapter classAdapter;
    private ImageView coverImage;
    private TextView subjectText;
    private TextView dateText;
    private CircleProgressBar progressBar;
    private RelativeLayout downloadLayout;
    private ImageView downloadIcon;
    private AppBarLayout appBarLayout;
    private ImageView topTitleBg;
    private ImageView backIcon;
    private StarAnimationBar starBar;

    private LinearLayoutManager layoutManager;
    private Handler handler;

    private CourseResourceDownloader presenter;
    private long scheduleId;
    /**
     * Built on each module tap and read later by permissionCallback2.passPermissions, which means
     * it must be assigned before requestPermissions runs.
     */
    private CourseResouceConfig resourceConfig;
    /**
     * Latest download event. sendHeartbeat reports its URL and progress, and skips the report
     * while this is still null.
     */
    private DownLoadCourse downloadCourse;
    /**
     * Report URL from the "autoShownReport" broadcast. onResume opens it once in the browser and
     * then clears it.
     */
    private String autoShownReport = null;
    private Boolean unused = false;
    /**
     * Popup from the "popupWindow" broadcast. onResume shows it once and then nulls it, so a later
     * resume does not show it again.
     */
    private StarResultResp.PopupWindowBean popupWindowBean = null;
    /**
     * Keeps a second non-wifi dialog from stacking while one is open. Cancel and confirm both
     * reset it.
     */
    private boolean nonWifiDialogShown = false;
    /**
     * sendHeartbeat returns without rescheduling once this is false, so a task still queued ends
     * the heartbeat chain.
     */
    private boolean heartbeatRunning = false;
    private int heartbeatSeq;
    private Handler heartbeatHandler = new Handler();
    /**
     * Set when the system permission request starts. The next onResume clears it and skips its
     * page-entry work, because that resume can come from the permission dialog closing.
     */
    private boolean permissionRequested = false;
    /**
     * Checked as a group by requestPermissions. Any one that is missing leads to the explanation
     * dialog in permissionCallback2.
     */
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Result handler for the permission check. If permissions are missing, an explanation dialog
     * appears first; if they are granted, the lesson starts; if they are refused, the page closes.
     */
    PermissionsUtils.IPermissionsResult permissionCallback2 = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void needRequestPermissions() {
            new NezhaDialog(CourseDetailActivity.this)
                    .setTitle("权限申请")
                    .setMessage("晨光英语将需要获取「录音」权限，\n以保证小朋友正常上课")
                    .setConfirmButton("好的", new NezhaDialog.OnConfirmClickListener() {
                        @Override
                        public void doConfirm() {
                            // The flag is set together with the request so that the resume after
                            // the system dialog is recognised in onResume.
                            PermissionsUtils.getInstance().requestPermissions(CourseDetailActivity.this, permissions);
                            permissionRequested = true;
                        }
                    })
                    .show();
        }

        @Override
        public void passPermissions() {
            // Starts the lesson with the config built by the most recent module tap.
            startResource(resourceConfig);
        }

        @Override
        public void forbidPermissions() {
            //哪里进来的从哪里回去
            Toast.makeText(CourseDetailActivity.this, "您没有允许部分权限，可能会导致部分功能不能正常使用，如需正常使用  请允许权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    };
    /**
     * The isDownloading field is set by downLoadProgress and differs from the isDownloading()
     * method, which checks the progress layout and DownLoadUtil; onResume reads this field, and
     * together with isPaused it blocks a course reload.
     */
    public volatile boolean isDownloading = false;
    public volatile boolean isPaused = false;
    private LinearLayout rightLayout;
    /**
     * Error state for the current round. lastError supplies the message for reports, firstAttempt
     * selects the ping path, and errorCount above 0 drops further error events.
     */
    private volatile DownLoadCourse lastError = null;
    private Handler retryHandler = new Handler();
    private int retryCount = 0;
    private volatile boolean firstAttempt = true;
    private volatile int errorCount = 0;

    /**
     * On a progress event it marks downloading and moves the ring. On a completion event it
     * records the file's URL and path with the presenter. Only when the presenter reports nothing
     * left to update does it restore the download button, stop the heartbeat, reset the ring and
     * report the elapsed time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void downLoadProgress(DownLoadCourse downLoadCourse) {
        LogUtils.logDebug("eventbus", downLoadCourse.toString());
        this.downloadCourse = downLoadCourse;
        if (!downLoadCourse.isError()) {
            int progress = downLoadCourse.getProgress();
            LogUtils.logDebug("downLoad", "-----progress------" + progress + "----name----" + downLoadCourse.getTaskId());
            isDownloading = true;
            progressBar.update(progress, "");
            if (downLoadCourse.isComplete()) {        // 当前所有任务下载完成
                isDownloading = false;
                LogUtils.logDebug("ld", "-----getFileName-----" + downLoadCourse.getFileName() + "----path----" + downLoadCourse.getPath() + "----getDownLoadUrl-----" + downLoadCourse.getDownLoadUrl());

                presenter.updateJsonFile(downLoadCourse.getDownLoadUrl(), downLoadCourse.getPath());
                if (!presenter.hasResourceNeedUpdate()) {    //判断缓存的所有任务中是否含有本次任务的下载。
                    showDownloadButton();
                    onDownloadStopped();
                    // Elapsed time is the current millis minus triggerId parsed as a long; for
                    // example, triggerId 1000 and now 6000 report 5000.
                    DownLoadUtil.reportPausedTime(true, scheduleId, System.currentTimeMillis() - SafeParser.parseLongSafe(triggerId));
                }
            }
        } else {
            LogUtils.logDebug("--下载失败--errorCount--" + errorCount);
            // Only the first failure in a round is handled; later error events are dropped until
            // retryCountdown (network back) or a new download's startDownloadHeartbeat resets
            // errorCount to 0.
            if (errorCount > 0) return;
            // The failing event is kept so that reportRetry and reportDownloadFail can read its
            // error message.
            lastError = downLoadCourse;
            errorCount++;
            // On the first attempt, with the download_ping setting at 1 from initRookieConfig, a
            // background DownloadCourseTask takes over. Otherwise the round fails at once:
            // isDownloading drops and reportDownloadFail stops the heartbeat and shows the error.
            if (firstAttempt && AppPreferences.getDownloadPing() == 1) {
                new Thread(new DownloadCourseTask(this, downLoadCourse)).start();
            } else {
                isDownloading = false;
                reportDownloadFail();
            }
        }
    }

    /**
     * Pings the download host with the failing URL and the shared trigger id. The follow-up then
     * runs on the UI thread through runOnUiThread, and is skipped when activity is null.
     */
    void onDownloadFailed(DownLoadCourse downLoadCourse) {
        DownLoadUtil.pingDownloadHost("DOWNLOAD_ERROR", downLoadCourse.getDownLoadUrl(), CourseDetailActivity.triggerId);
        if (activity != null)
            this.runOnUiThread(new CourseDetailSyncTask(this));
    }

    final void retryDownload() {
        scheduleRetry();
    }

    /**
     * Each call posts one CourseDetailLoadTask 2 s later on retryHandler. retryCountdown and
     * onDestroy clear that handler.
     */
    private void scheduleRetry() {
        retryHandler.postDelayed(new CourseDetailLoadTask(this), 2000);
    }

    /**
     * Polls for the network, with a limit. Starting at retryCount 0, seven offline calls (counts 0
     * to 6) each schedule another poll; the eighth call, at 7, reports failure and schedules
     * nothing more. If the network is back on any of the first seven calls, the download restarts.
     */
    final void retryCountdown() {
        if (activity == null) {
            return;
        }
        if (retryCount < 7) {
            if (!NetworkUtils2.isNetworkAvailable(activity)) {
                scheduleRetry();
                LogUtils.logDebug("--downLoadResource--countDown--" + retryCount + "--无网络");
            } else {
                LogUtils.logDebug("--downLoadResource--countDown--" + retryCount + "--有网络");
                // Clears pending polls and resets both counters, so the next error event is
                // handled again. Setting firstAttempt to false makes any later failure skip the
                // ping path and report directly.
                retryHandler.removeCallbacksAndMessages(null);
                retryCount = 0;
                errorCount = 0;
                // reportRetry runs before lastError is nulled because it reads the error message.
                reportRetry();
                lastError = null;
                firstAttempt = false;
                presenter.downloadAllResources();
            }
        } else {
            LogUtils.logDebug("--downLoadResource--countDown--" + retryCount + "--无网络");
            reportDownloadFail();
        }
        // This runs on every path, so after a network recovery retryCount ends at 1, not 0.
        retryCount++;
    }

    /**
     * Sends the poll count, error message and trigger id. A failure while building the JSON is
     * printed, and whatever was already put into the object is still sent.
     */
    private void reportRetry() {
        JSONObject param = new JSONObject();
        try {
            param.put("countDownNumber", retryCount);
            param.put("errorMsg", lastError.getErrorMessage());
            param.put("trigger_id", CourseDetailActivity.triggerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.trackEventPayload("lesson_download_retry", param.toString());
    }

    /**
     * Expects lastError to be set by downLoadProgress. It ends the round by stopping the heartbeat
     * and letting the presenter show a network error.
     */
    private void reportDownloadFail() {
        EventTracker.trackUrlEvent("lesson_download_fail", "", "" + lastError.getErrorMessage());
        stopDownloadHeartbeat();
        presenter.showNetworkError("下载出错");
    }

    public void showDownloadButton() {
        downloadIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress area and the download icon together, so a paused download can be resumed
     * by a tap.
     */
    public void showDownloadLayout() {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.VISIBLE);
    }

    public void hideDownloadButton() {
        downloadIcon.setVisibility(View.GONE);
    }

    /**
     * Returns the download area to idle: heartbeat off, ring at 0, progress layout hidden.
     */
    public void onDownloadStopped() {
        stopDownloadHeartbeat();
        progressBar.update(0, "");
        downloadLayout.setVisibility(View.GONE);
    }

    /**
     * 启动下载心跳。
     */
    public void startDownloadHeartbeat() {
        // A new download round restarts the sequence, and the first beat is armed 10 s out by
        // scheduleHeartbeat.
        heartbeatSeq = 0;
        heartbeatRunning = true;
        errorCount = 0;
        TrafficUtils.getRxSpeed(getApplicationInfo().uid);
        scheduleHeartbeat();
        LogUtils.logDebug("download--startDownloadHeart");
    }

    /**
     * 停止下载心跳。
     */
    private void stopDownloadHeartbeat() {
        heartbeatRunning = false;
        heartbeatHandler.removeCallbacksAndMessages(null);
        LogUtils.logDebug("download--stopDownloadHeart");
    }

    /**
     * 调度心跳。
     */
    private void scheduleHeartbeat() {
        LogUtils.logDebug("--downloadHeart--" + heartbeatRunning);
        // Every call posts a new task; stopDownloadHeartbeat removes all of them at once through
        // removeCallbacksAndMessages(null).
        Runnable r = new CourseDetailRefreshTask(this);
        heartbeatHandler.postDelayed(r, 10000);
    }

    /**
     * 心跳。
     */
    final void sendHeartbeat() {
        if (!heartbeatRunning) {
            return;
        }
        // Until the first download event arrives nothing is sent, but the chain keeps
        // rescheduling, so beats start as soon as one arrives.
        if (downloadCourse != null) {
            // If the counter has wrapped past Integer.MAX_VALUE into negatives, the next beat
            // restarts it at 0 and sends 1.
            if(heartbeatSeq < 0 ){
                heartbeatSeq = 0;
            }
            heartbeatSeq++;
            try {
                // Each beat carries the sequence, current URL, percent done and receive speed for
                // this app's uid. A failure is dropped and the next beat is still scheduled.
                JSONObject params = new JSONObject();
                params.put("seq", heartbeatSeq);
                params.put("url", downloadCourse.getDownLoadUrl());
                params.put("finish_percent", downloadCourse.getProgress());
                params.put("speed", TrafficUtils.getRxSpeed(this.getApplicationInfo().uid));
                EventTracker.trackEvent("lesson_download_hb", params.toString());
            } catch (Exception ignored) {
            }
        }
        scheduleHeartbeat();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Fades in the title background as the header collapses: an offset of -100 gives alpha
        // 100, and any offset of magnitude 255 or more gives full opacity 255.
        if (Math.abs(i) >= 0 && Math.abs(i) < 255) {
            topTitleBg.getBackground().mutate().setAlpha(Math.abs(i) % 255);
            LogUtils.logDebug("-----ld----appBarLayot---i----}" + Math.abs(i));
        } else {
            topTitleBg.getBackground().mutate().setAlpha(255);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the presenter is created and before the network listener is set,
        // because later callbacks use them.
        inflateContent(R.layout.activity_course_detial, false);
        handler = new Handler();
        bindViews();
        isLimit = false;
        presenter = new CourseResourceDownloader(this);
        // The schedule id falls back to -1 when the intent has no "scheduleId" extra.
        scheduleId = getIntent().getLongExtra("scheduleId", -1);
        setNetworkInfoListener(networkListener);
        //动态注册广播
        popupWindowReceiver = new PopupWindowReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("isLimit");
        filter.addAction("popupWindow");
        filter.addAction("autoShownReport");
        // Not exported, so only broadcasts from this app reach the receiver; all three actions are
        // handled in PopupWindowReceiver.
        ContextCompat.registerReceiver(this, popupWindowReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initRookieConfig();
    }

    /**
     * Refreshes the config holder, then reads three switches under "Android_switches" (opus
     * defaults to "0", download_ping and download_retry to "1"). It stores each one as an int in
     * AppPreferences, where downLoadProgress reads download_ping, and reports the raw strings as
     * emas_params.
     */
    private void initRookieConfig() {
        RookieConfigHolder.getInstance().refresh();
        RookieConfigHolder.getInstance().getString("Android_switches", "opus", "0");
        String opus = RookieConfigHolder.getInstance().getString("Android_switches", "opus", "0");
        AppPreferences.setOpus(SafeParser.parseIntSafe(opus));
        RookieConfigHolder.getInstance().getString("Android_switches", "download_ping", "1");
        String download_ping = RookieConfigHolder.getInstance().getString("Android_switches", "download_ping", "1");
        AppPreferences.setDownloadPing(SafeParser.parseIntSafe(download_ping));
        RookieConfigHolder.getInstance().getString("Android_switches", "download_retry", "1");
        String download_retry = RookieConfigHolder.getInstance().getString("Android_switches", "download_retry", "1");
        AppPreferences.setDownloadRetry(SafeParser.parseIntSafe(download_retry));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opus", opus);
            jsonObject.put("download_ping", download_ping);
            jsonObject.put("download_retry", download_retry);
        } catch (JSONException e) {
        }
        EventTracker.trackEventPayload("emas_params", jsonObject.toString());
        LogUtils.logDebug("--emas--opus--" + AppPreferences.getOpus() + "--download_ping--" + AppPreferences.getDownloadPing() + "--download_retry--" + AppPreferences.getDownloadRetry());
    }

    /**
     * Only stores values; none of them is acted on here. isLimit applies immediately, while the
     * popup and report are consumed by the next onResume.
     */
    class PopupWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "isLimit":
                    isLimit = intent.getBooleanExtra("isLimit", false);
                    break;
                // 接受app内弹窗展示信息
                case "popupWindow":
                    popupWindowBean = (StarResultResp.PopupWindowBean) intent.getSerializableExtra("popupWindow");
                    if (popupWindowBean != null) {
                        LogUtils.logDebug("onReceive 接收到---popupWindow=" + new Gson().toJson(popupWindowBean));
                    } else {
                        LogUtils.logDebug("onReceive 接收到---popupWindow=null");
                    }
                    break;
                //自动展开report报告
                case "autoShownReport":
                    autoShownReport = intent.getStringExtra("autoShownReport");
                    LogUtils.logDebug("-----ld-------isAutoShownReport----+case" + autoShownReport);
                    break;
            }
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickRight() {
        Bundle bundle = new Bundle();
        // The long lesson id is narrowed to int for the bundle, keeping only its low 32 bits.
        bundle.putInt("lessionId", (int) presenter.getLessonId());
        Router.startActivity("/app/opinion", bundle);
        EventTracker.trackContentClick("comment_button_click");
    }

    private void bindViews() {
        // initRecyclerView must run after classRecyclerView is found. The back and download icons
        // both route to onClick.
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        titleText = findViewById(R.id.tv_title);
        backIcon = findViewById(R.id.iv_detail_back);
        rightText = findViewById(R.id.tv_right);
        rightLayout = findViewById(R.id.ll_right);
        topTitleBg = findViewById(R.id.iv_top_title_bg);
        backIcon.setOnClickListener(this);
        starBar = findViewById(R.id.sb_star);
        coverImage = (ImageView) findViewById(R.id.iv_corver);
        dateText = (TextView) findViewById(R.id.tv_date);
        subjectText = (TextView) findViewById(R.id.tv_subject);
        classRecyclerView = (RecyclerView) findViewById(R.id.rcl_class_list);
        initRecyclerView();
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        downloadLayout = (RelativeLayout) findViewById(R.id.layout_download);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
        downloadIcon.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * On each layout pass, if the last fully visible row index is within the adapter's range, the
     * listener removes itself and sets the header child's scroll flags to 5. Otherwise it sets the
     * flags to 0, so the header stays fixed. Each showCourseList call adds a new listener.
     */
    private void addLayoutListener() {
        classRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int i = layoutManager.findLastCompletelyVisibleItemPosition();
                LogUtils.logDebug("test", "lastCompletelyVisibleItemPosition is : " + i);
                boolean is = i <= classAdapter.getItemCount() - 1;
                if (is) {
                    LogUtils.logDebug("test", "----ld-----rv----超过一屏幕，移除啦");
                    classRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    View childAt = appBarLayout.getChildAt(0);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
                    layoutParams.setScrollFlags(5);
                    childAt.setLayoutParams(layoutParams);
                } else {
                    LogUtils.logDebug("test", "---ld-----rv----没有超出超过一屏幕，继续请求");
                    ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
                }
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        classRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * True only while the progress layout is visible and DownLoadUtil still holds courses. Item
     * taps and netConnected use this, not the isDownloading field.
     */
    public boolean isDownloading() {
        return downloadLayout.getVisibility() == View.VISIBLE && DownLoadUtil.hasCourses();
    }


    /**
     * The first call creates the adapter and its click handlers; later calls only swap in the new
     * modules, extend list and report, then notify the adapter.
     */
    public void showCourseList(List<CourseDetialResp.DataBean.ModulesBean> modules, CourseDetialResp.DataBean.LessonReportModel lessonReportModel, List<CourseDetialResp.DataBean.ExtendListModel> extendListModels) {
        if (classAdapter == null) {
            classAdapter = new ClassDetialAdapter(this, handler);
            classAdapter.setOnItemClickListener(new ClassDetialAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int x, int y) {
                    // Taps are refused while a download is in progress, because the lesson files
                    // may be incomplete.
                    if (isDownloading()) {
                        ToastUtils.show(CourseDetailActivity.this, "课程加载中...");
                        return;
                    }
                    // The second argument is compared with the lock status, so locked modules show
                    // a hint and launch nothing.
                    if (y == ClassContentStatus.LOCK.status) {
                        ToastUtils.show(CourseDetailActivity.this, "请按顺序上课哦");
                        return;
                    }

                    resourceConfig = new CourseResouceConfig();


                    resourceConfig.setZipUrl(presenter.getZipPath());

                    StudyRecordReq.Star star = new StudyRecordReq.Star();
                    star.setRight(0);
                    star.setWrong(0);
                    resourceConfig.setStarRating(star);

                    resourceConfig.setVersion(presenter.getCourseVersion());
                    resourceConfig.setLessonType(presenter.getLessonType());
                    resourceConfig.setScheduleId(scheduleId);
                    resourceConfig.setLessonId(presenter.getLessonId());

                    // tempX selects the tapped content and tempY 0 its first resource;
                    // startResource reads both to choose the activity.
                    resourceConfig.setTempX(x);
                    resourceConfig.setTempY(0);

                    resourceConfig.setContentsBean(presenter.getCourseContents());

                    // The config field is fully built before this call, because the permission
                    // callback may start the lesson straight away.
                    requestPermissions();
                }

                @Override
                public void onExtendItemClick(int status, String scheduleTime, String url) {
                    if (isDownloading()) {
                        ToastUtils.show(CourseDetailActivity.this, "课程加载中...");
                        return;
                    }
                    // A locked extend item shows its scheduled time as the hint. An unlocked one
                    // opens its decoded URL in the browser.
                    if (status == ClassContentStatus.LOCK.status) {
                        ToastUtils.show(CourseDetailActivity.this, scheduleTime);
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("url", Uri.decode(url));
                    Router.startActivity("/app/browser", bundle);
                }
            });

            classAdapter.setModules(modules);
            classAdapter.setExtendList(extendListModels);
            classAdapter.setLessonReport(lessonReportModel);
            classRecyclerView.setAdapter(classAdapter);
        } else {
            classAdapter.setModules(modules);
            classAdapter.setExtendList(extendListModels);
            classAdapter.setLessonReport(lessonReportModel);
            classAdapter.notifyDataSetChanged();
        }
        addLayoutListener();
    }

    /**
     * On confirm the download starts. The flag keeps repeated taps from opening more than one
     * dialog.
     */
    public void showNonWifiDialog() {
        if (nonWifiDialogShown) {
            return;
        }
        nonWifiDialogShown = true;
        (new VKDialog(this)).setMessage("正在使用非 wifi 网络\n确定要继续下载吗？")
                .setCancelButton("取消", new VKDialog.OnCancelClickListener() {
                    @Override
                    public void doCancel() {
                        nonWifiDialogShown = false;
                    }
                }).setConfirmButton("下载", new VKDialog.OnConfirmClickListener() {
            @Override
            public void doConfirm() {
                presenter.startDownload();
                nonWifiDialogShown = false;
            }
        }).show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_download:
                // On mobile data the download waits for the user to confirm; on any other network
                // it starts immediately.
                if (NetworkUtils2.isMobileNetworkAvailable(this)) {
                    showNonWifiDialog();
                } else {
                    presenter.startDownload();
                }
                break;
        }

        // Reported for every click, after the case has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debugEnter) {
            return;
        }
        LogUtils.logDebug(className, "--isDownloading--" + isDownloading);
        // A course reload happens only when no download is paused or running, and either no
        // presenter dialog exists or it is hidden and the download was not aborted.
        if (!isPaused && !isDownloading) {
            if (presenter.dialog == null || (!presenter.dialog.isShowing() && !presenter.downloadAborted)) {
                presenter.loadCourse(scheduleId);
            }
        }

        presenter.refreshGoldCoin();

        // Exactly one of three branches runs: a return from the permission dialog just clears the
        // flag, a pending report opens once, or else normal page entry is tracked and any stored
        // popup is shown once.
        if (permissionRequested) {
            permissionRequested = false;
        } else if (!TextUtils.isEmpty(autoShownReport)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", Uri.decode(autoShownReport));
            Router.startActivity("/app/browser", bundle);
            autoShownReport = null;
        } else {
            // The trigger id set by startResource is cleared here on a normal return to the page.
            AccountHelper.setTriggerId("");
            EventTracker.trackPageEnter("lesson_detail");
            if (popupWindowBean != null && popupWindowBean.getParams() != null) {
                LightLessonDialog.createDialog(this).setDialogBean(new CommonDialogBean(popupWindowBean.getParams().getImg(), popupWindowBean.getParams().getUrl())).show();
                popupWindowBean = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first, then the shared session ids are cleared, so no stale
        // lesson context is left behind.
        if (popupWindowReceiver != null) {
            unregisterReceiver(popupWindowReceiver);
        }
        AccountHelper.setScheduleId("");
        AccountHelper.setLessonId("");
        AccountHelper.setTriggerId("");
        //退出时关闭下载通道
        if (DownLoadUtil.stopAllDownloads()) {
            reportDownloadStop("lesson_back");
        }
        stopDownloadHeartbeat();
        starBar.removeAnimation();
        appBarLayout.removeOnOffsetChangedListener(this);
        // Pending retry and heartbeat tasks are removed so none of them touches the page after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        retryHandler.removeCallbacksAndMessages(null);
    }

    private void startResource(CourseResouceConfig resourceConfig) {

        // Refuses to launch when there is no config, no contents, or the selected content has no
        // resources, and shows an error hint instead.
        if (resourceConfig == null || resourceConfig.getContentsBean() == null || resourceConfig.getContentsBean().size() == 0 ||
                resourceConfig.getContentsBean().get(resourceConfig.getTempX()).getResources().size() == 0) {

            LogUtils.logDebug("CourseResouceConfig数据错误");
            ToastUtils.showText("课程数据有误");

        } else {
            int type = resourceConfig.getContentsBean().get(resourceConfig.getTempX()).getResources().get(resourceConfig.getTempY()).getType();
            // Type 2 opens the game screen, and 1 or 3 the video screen. For any other type no
            // activity opens, but tracking and attendance below still run.
            switch (type) {
                case 2:
                    startActivity(new Intent(this, GameActivity.class).putExtra("config", resourceConfig));
                    break;
                case 1:
                case 3:
                    startActivity(new Intent(this, VideoActivity.class).putExtra("config", resourceConfig));
                    break;
            }

            // The trigger id is set to the launch time in milliseconds; onResume clears it.
            AccountHelper.setTriggerId((System.currentTimeMillis()) + "");

            EventTracker.trackLessonStart();

            // Attendance is reported for the schedule, the lesson and the id of the selected
            // content.
            presenter.reportStudyAttendance(resourceConfig.getScheduleId(), resourceConfig.getLessonId(), resourceConfig.getContentsBean().get(resourceConfig.getTempX()).getId());

        }

    }

    /**
     * The source labels used in this class are "lesson_back" from onDestroy and "net_change" from
     * mobileConnected. JSON errors are ignored.
     */
    public void reportDownloadStop(String source) {
        try {
            JSONObject params = new JSONObject();
            params.put("source", source);
            EventTracker.trackEvent("lesson_download_stop", params.toString());
        } catch (Exception ignored) {
        }
    }

    public void setStarMark(int progress) {
        starBar.setStarMark(progress);
    }

    /**
     * Switches the header to chapter mode, hiding the stars and comment button; for example,
     * weekNum 3 shows "中教课·Week3".
     */
    public void showChapter(int weekNum, String chapterName) {
        findViewById(R.id.ll_ch).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_star).setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_ch_title)).setText("中教课·Week" + weekNum);
        ((TextView) findViewById(R.id.tv_ch_subject)).setText(chapterName);
    }

    public void loadCover(String coverUrl) {
        // A thumbnail at 10% size shows first, then the full image is center-cropped and rounded
        // with a corner radius of 10.
        com.bumptech.glide.Glide.with(this)
                .load(coverUrl)
                .placeholder(R.drawable.placeholder)
                .thumbnail(0.1f)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(this), new CornerTransform(this, 10)})
                .into(coverImage);
    }

    public void setDate(String date) {
        dateText.setText(date);
    }

    /**
     * Same navigation as onClickRight, bound to the right layout. Each call replaces the listener.
     */
    public void showCommentButton() {
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("lessionId", (int) presenter.getLessonId());
                Router.startActivity("/app/opinion", bundle);
                EventTracker.trackContentClick("comment_button_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Empty text leaves the title bar unchanged, and any exception from it is swallowed.
     */
    public void setTitle(int iconId, String titleText) {
        try {
            if (TextUtils.isEmpty(titleText)) return;
            titleBar.setRightIconResource(iconId);
            titleBar.setRightText(titleText);
        } catch (Exception e) {
        }
    }

    public void setSubject(String subject) {
        subjectText.setText(subject);
    }

    private void requestPermissions() {
        // This static flag is set before every check so that the permission helper offers settings
        // after a denial.
        PermissionsUtils.showSettingsOnDenied = true;
        PermissionsUtils.getInstance().checkPermissions(this, permissions, permissionCallback2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Results are forwarded only while this page is the current activity and attached to
            // its window; errors are swallowed.
            if (BaseActivityLifecycle.getCurrentActivity() == this && attachedToWindow)
                PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {

        }
    }

    NetworkInfoReceiver.NetworkInfoListener networkListener = new NetworkInfoReceiver.NetworkInfoListener() {
        @Override
        public void networkError() {
            LogUtils.logDebug("CourseDetialActivity", "networkError");
        }

        @Override
        public void wifiConnected() {
            LogUtils.logDebug("CourseDetialActivity", "wifiConnected");
        }

        // When the network returns during an active download that has a failed task, the presenter
        // re-checks the resource files.
        @Override
        public void netConnected() {
            LogUtils.logDebug("CourseDetialActivity", "netConnected");
            if (presenter == null) {
                return;
            }
            if (isDownloading()) {//恢复下载
                if (DownLoadUtil.hasErrorTask()) {
                    presenter.verifyResourceFiles();
                }
            }
        }

        @Override
        public void mobileConnected() {
            LogUtils.logDebug("CourseDetialActivity", "mobileConnected");
            if (presenter == null) {
                return;
            }
            // Switching to mobile data pauses all downloads, stops the heartbeat and shows the
            // download icon, so resuming goes through the non-wifi dialog in onClick.
            if (DownLoadUtil.hasCourses()) {//暂停下载
                if (DownLoadUtil.stopAllDownloads()) {
                    reportDownloadStop("net_change");
                }
                stopDownloadHeartbeat();
                showDownloadLayout();
            }
        }
    };

    /**
     * Loads the coin animation from the assets folder and JSON file, with hardware acceleration
     * on.
     */
    private void initCoinAnimation(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setImageAssetsFolder("detail_coin_images");
        lottieAnimationView.setAnimation("detail_coin_data.json");
        lottieAnimationView.useHardwareAcceleration(true);
    }
}
