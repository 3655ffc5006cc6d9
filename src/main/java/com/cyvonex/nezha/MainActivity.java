/*
 * The app's main tabbed screen. Four bottom tabs map one-to-one to ViewPager pages 0–3, and each
 * tab marks its selected state by showing a Lottie animation in place of a static icon. Startup
 * waits for the user agreement; after it, initMain builds the tabs and starts a chain of popups:
 * the course task dialog, then the update check, then the active dialog. onResume logs page entry
 * and handles notification extras on the launch intent. A network listener reloads the class tab
 * after a lost connection returns, and onDestroy releases the FM player when nothing else still
 * needs it.
 */
package com.cyvonex.nezha;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.adapter.PagerFragmentAdapter;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CommonDialogBean;
import com.cyvonex.nezha.bean.EmptyMarkerBean;
import com.cyvonex.nezha.fm.FmPlayerManager;
import com.cyvonex.nezha.fragment.ClassFragment;
import com.cyvonex.nezha.fragment.ExtendFragment;
import com.cyvonex.nezha.fragment.IndexFragment;
import com.cyvonex.nezha.fragment.MeFragment;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.ActiveBean;
import com.cyvonex.nezha.net.bean.CourseListResp;
import com.cyvonex.nezha.net.bean.EnterRoomResp;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.update.TempUpdateActivity;
import com.cyvonex.nezha.update.UpdateActivity;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.DateTimeUtil;
import com.cyvonex.nezha.utils.JsonUtils;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkInfoReceiver;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.view.AgreementView;
import com.cyvonex.nezha.view.LightLessonDialog;
import com.cyvonex.nezha.view.NotificationPermissionDialog;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handler serves the four tab containers and the cover overlay, because initViews
 * registers this activity on all five views.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds four pages in the order index, class, extend, me. Every setCurrentItem and
     * getCurrentItem call in this class treats the page number as the tab number.
     */
    private ViewPager viewPager;

    /**
     * Each tab has a container, an animation, a label and an icon. The setXxxSelected methods read
     * the animation's visibility as that tab's selected state.
     */
    private LinearLayout indexLayout, classLayout, extendLayout, meLayout;
    private LottieAnimationView indexAnimation, classAnimation, extendAnimation, meAnimation;
    private TextView indexLabel, classLabel, extendLabel, meLabel;
    private ImageView indexIcon, classIcon, extendIcon, meIcon;
    /**
     * An overlay for the class tab. updateCoverVisibility shows it while an uncompleted course is
     * flagged, and tapping it clears the flag and hides it.
     */
    private RelativeLayout coverLayout;

    /**
     * Kept so the network listener can forward events to the class tab. It stays null until
     * initViewPager runs, which happens only through initMain.
     */
    private ClassFragment classFragment;

    /**
     * True means no network error has been seen since the last reconnect. It starts true, so the
     * first netConnected does not reload the class tab.
     */
    private boolean noNetworkErrorPending = true;
    private boolean notified = false;

    public Handler handler = new Handler();
    boolean pending = false;

    /**
     * Launches this screen. isToFm is read by handleIntentExtras, which runs only once initMain
     * runs.
     */
    public static void start(Context context, boolean isToFm) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("isToFm", isToFm);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews looks up every view by id and may start
        // initMain at once.
        setContentView(R.layout.activity_main);
        LogUtils.logDebug("--------dialogRank-----onCreate");
        initViews();
        // Paired with BaseActivityLifecycle.resume() in onDestroy.
        BaseActivityLifecycle.suspend();
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        // The pager is built first. The listener registered next uses classFragment, and the tab
        // selection below calls setCurrentItem on the adapter-backed pager.
        initViewPager();

        setNetworkInfoListener(mainNetworkInfoListener);

        // Logged-out users always land on the home tab. Logged-in users first get the tab from the
        // cached preference, and the course request may then switch it.
        if (!AccountHelper.isLoggedIn(this)) {
            // 未登录
            setIndexSelected(true);
            setClassSelected(false);
            setExtendSelected(false);
            setMeSelected(false);
            viewPager.setCurrentItem(0);
        } else {
            // 已登录
            if (AppPreferences.isStudentCourseList()) {
                setIndexSelected(false);
                setClassSelected(true);
                setExtendSelected(false);
                setMeSelected(false);
                viewPager.setCurrentItem(1, false);
            } else {
                setIndexSelected(true);
                setClassSelected(false);
                setExtendSelected(false);
                setMeSelected(false);
                viewPager.setCurrentItem(0);
            }
            NetApi.getStudentCourses(new IReqCallback<CourseListResp>() {
                @Override
                public void onResponse(CourseListResp response) {
                    handleCourseList(response);
                }

                @Override
                public void onError(String errMsg) {
                    LogUtils.logDebug("getStudentCourse onError", errMsg);
                }
            });
        }
    }

    /**
     * Saves the server's schedule-list flag before reading it back, so the next launch starts on
     * the same tab. For example, isScheduleList true selects page 1 (class) with no scroll
     * animation; false selects page 0.
     */
    private void handleCourseList(CourseListResp response) {
        LogUtils.logDebug("getStudentCourse succ", "" + response.getData().isScheduleList());
        AppPreferences.setStudentCourseList(response.getData().isScheduleList());
        if (AppPreferences.isStudentCourseList()) {
            setIndexSelected(false);
            setClassSelected(true);
            setExtendSelected(false);
            setMeSelected(false);
            viewPager.setCurrentItem(1, false);
        } else {
            setIndexSelected(true);
            setClassSelected(false);
            setExtendSelected(false);
            setMeSelected(false);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * isToFm wins over isToADWeb. The FM case opens the activity URL with isShowBar set to false.
     * The ad case opens the adUrl extra through the one-argument openBrowser.
     */
    private void handleIntentExtras() {
        boolean isToFm = getIntent().getBooleanExtra("isToFm", false);
        boolean isToADWeb = getIntent().getBooleanExtra("isToADWeb", false);
        if (isToFm) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBar", false);
            Router.openBrowser(NetApi.getActivityUrl(), bundle);
        } else if (isToADWeb) {
            String adWebUrl = getIntent().getStringExtra("adUrl");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBar", false);
            Router.openBrowser(adWebUrl);
        }
    }

    /**
     * Binds every view and routes all clicks to onClick. It then either starts the main flow or
     * waits for the agreement view.
     */
    private void initViews() {

        viewPager = findViewById(R.id.vp);

        indexLayout = findViewById(R.id.ll_index);
        classLayout = findViewById(R.id.ll_class);
        extendLayout = findViewById(R.id.ll_extend);
        meLayout = findViewById(R.id.ll_me);

        indexAnimation = findViewById(R.id.lv_index);
        classAnimation = findViewById(R.id.lv_class);
        extendAnimation = findViewById(R.id.lv_extend);
        meAnimation = findViewById(R.id.lv_me);

        indexLabel = findViewById(R.id.tv_index);
        classLabel = findViewById(R.id.tv_class);
        extendLabel = findViewById(R.id.tv_extend);
        meLabel = findViewById(R.id.tv_me);

        indexIcon = findViewById(R.id.iv_index);
        classIcon = findViewById(R.id.iv_class);
        extendIcon = findViewById(R.id.iv_extend);
        meIcon = findViewById(R.id.iv_me);

        coverLayout = findViewById(R.id.rl_cover);

        indexLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        extendLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        coverLayout.setOnClickListener(this);

        // Tabs, network calls and dialogs all wait for agreement. Until initMain runs, the pager
        // has no adapter and classFragment is null.
        if (AppPreferences.isAgree()) {
            initMain();
        } else {
            AgreementView agreementLayout = findViewById(R.id.view_agree);
            agreementLayout.setOnAgreeListener(new MainAgreeListener(this));
        }

        // The long-press handler is registered only when BaseApplication.isDebug is set.
        if (BaseApplication.isDebug) {
            indexLayout.setOnLongClickListener(new MainLongClickListener(this));
        }
    }

    /**
     * Runs app-wide initialisation first, then the same initMain path used when agreement was
     * already given, then push registration. In the shown code, initPush is called only from here.
     */
    final void initApplication() {
        BaseApplication.initApplication(this.getApplication());
        initMain();
        initPush(BaseApplication.application);
    }

    /**
     * Returning true consumes the long press, so no normal tab click fires after it.
     */
    boolean onDebugLongClick(View view) {
        startActivity(new Intent(this, DebugActivity.class));
        return true;
    }

    /**
     * Order matters: initTabs creates the fragments and classFragment before anything else can use
     * them. The popup chain and the notification permission check follow.
     */
    private void initMain() {
        initTabs();
        handleIntentExtras();
        showStartupDialogs();
        checkNotificationPermission();
        RookieConfigHolder.getInstance().refresh();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Fresh fragment instances are made on each call and handed to the adapter in tab order.
        IndexFragment indexFragment = new IndexFragment();
        classFragment = new ClassFragment();
        ExtendFragment extendFragment = new ExtendFragment();
        MeFragment meFragment = new MeFragment();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(indexFragment);
        fragments.add(classFragment);
        fragments.add(extendFragment);
        fragments.add(meFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(fragmentManager, fragments);

        viewPager.setAdapter(adapter);
        // A limit of 3 with four pages keeps every tab's fragment alive, so switching tabs never
        // rebuilds a page.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Starts the popup chain. Logged-in users go to showTaskDialog, which leads to checkUpdate.
     * Logged-out users go straight to checkUpdate, and there showActiveDialog returns early, so
     * only update screens can appear.
     */
    private void showStartupDialogs() {
        // 合规弹窗
        if (AppPreferences.isAgree()) {
            // 入读课程弹窗
            if (AccountHelper.isLoggedIn(this)) {
                showTaskDialog();
            } else {
                checkUpdate();
            }
        }
    }

    /**
     * Registered in initTabs. It only logs or forwards events to classFragment.
     */
    NetworkInfoReceiver.NetworkInfoListener mainNetworkInfoListener = new NetworkInfoReceiver.NetworkInfoListener() {
        @Override
        public void networkError() {
            LogUtils.logDebug("MainActivity", "networkError");
            // netConnected reloads the class tab only while this is false (an error was seen), then
            // resets it to true.
            noNetworkErrorPending = false;
        }

        @Override
        public void wifiConnected() {
            LogUtils.logDebug("MainActivity", "wifiConnected");
        }

        @Override
        public void mobileConnected() {
            LogUtils.logDebug("MainActivity", "mobileConnected");
            // mobileConnected can arrive before classFragment exists, so it is forwarded only when
            // the fragment is set.
            if (null != classFragment) {
                classFragment.mobileConnected();
            }
        }

        // Reloads only after an error was seen, then re-arms. Example: networkError sets false;
        // the next netConnected reloads and sets true; a second netConnected with no error between
        // does nothing.
        @Override
        public void netConnected() {
            LogUtils.logDebug("MainActivity", "NetConnected");
            if (!noNetworkErrorPending) {
                classFragment.getDataNetConnected();
            }
            noNetworkErrorPending = true;
        }
    };

    /**
     * On return to this screen while the class tab is showing, posts a refresh event through
     * EventBus rather than calling classFragment directly.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (viewPager.getCurrentItem() == 1) {
            LogUtils.logDebug("------ld--------courseExchange-----onRestart-");
            BridgeMessage message = new BridgeMessage(200, null);
            EventBus.getDefault().post(new BusEvent(BusEvent.Type.REFLESH_CLASS_PAGE, "", message));
        }
    }

    /**
     * Indexes outside 0–3 are ignored. All four tabs are cleared first so exactly one ends up
     * selected. The page changes without a scroll animation.
     */
    public void selectTab(int index){
        if (index < 0 || index > 3){
            return ;
        }

        setIndexSelected(false);
        setClassSelected(false);
        setExtendSelected(false);
        setMeSelected(false);

        switch (index){
            case 0:
                setIndexSelected(true);
                break;
            case 1:
                setClassSelected(true);
                break;
            case 2:
                setExtendSelected(true);
                break;
            case 3:
                setMeSelected(true);
                break;
        }

        viewPager.setCurrentItem(index, false);
    }

    /**
     * Logs a page-entry event named for the current tab, then handles the update-closed flag and
     * notification routing for users who have agreed and are logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Bugly上报
        if (AppPreferences.isAgree()) {
            BaseApplication.setBuglyTagId(getApplicationContext(), 1);
        }

        int index = viewPager.getCurrentItem();
        if (index == 0) {
            EventTracker.trackPageEnter("homepage");
        } else if (index == 1) {
            EventTracker.trackPageEnter("lesson_list");
        } else if (index == 2) {
            EventTracker.trackPageEnter("ExtendFragment");
        } else if (index == 3) {
            EventTracker.trackPageEnter("personal_center");
        }

        // Everything below needs both agreement and login, so notification extras are ignored for
        // logged-out users.
        if (!AppPreferences.isAgree() || !AccountHelper.isLoggedIn(this)) {
            // 未同意协议，或者未登录
            return;
        }
        // The flag is consumed once: it is reset before the active dialog is requested, so the
        // next resume does not repeat the dialog.
        if (AppPreferences.isUpdateActivityClosed()) {
            AppPreferences.setUpdateActivityClosed(false);
            LogUtils.logDebug("--------dialogRank------onREusme----getShowActiveData");
            showActiveDialog();
        }
        // Routes a notification launch by its type extra. Each branch overwrites type with "", so
        // a later resume with the same intent matches no branch while from stays "notification".
        if (getIntent() != null && getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("notification")) {
                if (getIntent().getStringExtra("type").equals("classFeed")) {
                    setIndexSelected(false);
                    setClassSelected(true);
                    setExtendSelected(false);
                    setMeSelected(false);
                    viewPager.setCurrentItem(1, false);
                    EventTracker.trackPageWithSource("lesson_list", "push");
                    getIntent().putExtra("type", "");
                } else if (getIntent().getStringExtra("type").equals("childSong")) {
                    getIntent().putExtra("type", "");
                    String songHost = NetApi.getWebHost() + "/web/childrens_song";
                    Router.openBrowser(songHost);
                } else if (getIntent().getStringExtra("type").equals("classAERoom")) {
                    getIntent().putExtra("type", "");
                    // A room is entered only when the notification carried a non-empty
                    // onlineClassId.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("onlineClassId"))) {
                        enterRoom(getIntent().getStringExtra("onlineClassId"));
                    }
                }
            }
        }
    }

    /**
     * Acts only while the class tab is showing; on other tabs the cover keeps its last visibility.
     */
    public void updateCoverVisibility() {
        if (viewPager.getCurrentItem() == 1) {
            if (AppPreferences.isUncompletedCourse()) {
                coverLayout.setVisibility(View.VISIBLE);
            } else {
                coverLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both outcomes move the chain on: a response goes to handleUpdate, and an error goes straight
     * to the active dialog.
     */
    public void checkUpdate() {
        NetApi.checkUpdateScale(new IReqCallback<UpdateResp>() {
            @Override
            public void onResponse(UpdateResp response) {
                handleUpdate(response);
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.logDebug("getUpdate", errMsg);
                showActiveDialog();
            }
        });
    }

    /**
     * Saves the whole response as JSON before branching, because showCachedUpdate re-reads it from
     * preferences. Type 1 sets only the red point; 2 and 3 show a non-forced screen; 4 forces the
     * update and leaves the red-point flag as it was; any other type clears the flags and the
     * cached JSON.
     */
    public void handleUpdate(UpdateResp response) {

        if (null != response && null != response.getData()) {
            LogUtils.logDebug("--getUpdate---","------ld-----getUpdate------"+ response.getData().isUpdate()+"---"+response.getData().getApk());
            AppPreferences.setTempUpdateShowRedJson(JsonUtils.toJsonString(response));
            switch (response.getData().getUpdateType()) {
                case 1:  // 仅红点标识
                    AppPreferences.setRedpointDisplay(true);
                    AppPreferences.setTempUpdateShow(false);
                    showActiveDialog();
                    break;
                case 2:  // 非强制弹窗
                    AppPreferences.setRedpointDisplay(false);
                    AppPreferences.setTempUpdateShow(true);
                    showCachedUpdate();
                    break;
                case 3:  // 红点标识+非强制弹窗
                    AppPreferences.setRedpointDisplay(true);
                    AppPreferences.setTempUpdateShow(true);
                    showCachedUpdate();
                    break;
                case 4:  // 弹出强制更新弹窗
                    AppPreferences.setTempUpdateShow(true);
                    showCachedUpdate();
                    break;
                default: // 隐藏红点
                    AppPreferences.setRedpointDisplay(false);
                    AppPreferences.setTempUpdateShow(false);
                    AppPreferences.setTempUpdateShowRedJson(null);
                    showActiveDialog();
            }
        } else {
            showActiveDialog();
        }
    }

    /**
     * Every branch that does not launch an update screen falls through to showActiveDialog. After
     * a launch, the active dialog comes only through the isUpdateActivityClosed check in onResume.
     */
    public void showCachedUpdate() {
        if (AppPreferences.isTempUpdateShow()) {
            if (!TextUtils.isEmpty(AppPreferences.getTempUpdateShowRedJson())) {
                UpdateResp response = new Gson().fromJson(AppPreferences.getTempUpdateShowRedJson(), UpdateResp.class);
                if (null != response && null != response.getData()) {
                    // Types 2 and 3 show at most once per calendar day. Example: last shown at
                    // 09:00 today with the check now at 18:00 means isSameDay is true, so the
                    // active dialog shows instead; a last-show time of 0 means never shown.
                    if (response.getData().getUpdateType() == 2 || response.getData().getUpdateType() == 3) {
                        LogUtils.logDebug("-----ld----getShowActiveData--非强制----");
                        long lastShowTime = AppPreferences.getTempUpdateShowTime();
                        long currentTime = System.currentTimeMillis();
                        if (lastShowTime == 0 || !DateTimeUtil.isSameDay(lastShowTime, currentTime)) {
                            //未记录显示时间或者非当天显示时间
                            AppPreferences.setTempUpdateShowTime(currentTime);

                            Intent intent = new Intent(this, TempUpdateActivity.class);
                            intent.putExtra("update", response);
                            startActivity(intent);
                        } else {
                            showActiveDialog();
                            return;
                        }
                    } else if (response.getData().getUpdateType() == 4) {
                        LogUtils.logDebug("-----ld----getShowActiveData--强制----");
                        Intent intent = new Intent(this, UpdateActivity.class);
                        intent.putExtra("update", response);
                        startActivity(intent);
                    } else {
                        showActiveDialog();
                    }
                } else {
                    showActiveDialog();
                }
            } else {
                showActiveDialog();
            }
        } else {
            showActiveDialog();
        }
    }

    /**
     * 显示激活弹窗
     */
    public void showActiveDialog() {
        if (!AccountHelper.isLoggedIn(this)) {
            return;
        }
        NetApi.getShowActive2(new IReqCallback<ActiveBean>() {
            @Override
            public void onResponse(ActiveBean response) {
                handleActive(response);
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.logDebug("CommonDialog--onError" + errMsg);
            }
        });
    }

    /**
     * A popup is shown only when popupWindow exists and its params carry a non-empty image;
     * otherwise nothing happens. Show, close and confirm are each logged under the common_toast
     * page name with the popup's url.
     */
    public void handleActive(ActiveBean response) {
        LogUtils.logDebug("CommonDialog--onResponse--" + new Gson().toJson(response));
        if (response == null || response.getData() == null || response.getData().getPopupWindow() == null) {
            return;
        }
        final CommonDialogBean params = response.getData().getPopupWindow().getParams();
        if (params != null && !TextUtils.isEmpty(params.getImg())) {
            LightLessonDialog.createDialog(activity).setDialogBean(params).setTrackListener(new LightLessonDialog.TrackListener() {
                @Override
                public void closeClick() {
                    EventTracker.trackHomeActive("toast_cancel", "common_toast", params.getUrl());
                }

                @Override
                public void confirmClick() {
                    EventTracker.trackHomeActive("toast_confirm", "common_toast", params.getUrl());
                }
            }).show();
            EventTracker.trackHomeActive("toast_show", "common_toast", params.getUrl());
        }
    }

    /**
     * 显示入读课程弹窗
     */
    public void showTaskDialog() {
        if (AppPreferences.isTaskDialog()) {
            checkUpdate();
            return;
        }

        NetApi.getShowTaskActive2(new IReqCallback<ActiveBean>() {
            @Override
            public void onResponse(ActiveBean response) {
                handleTaskActive(response);
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.logDebug("taskDialog--onError" + errMsg);
            }
        });
    }
    /**
     * Missing data or an empty image moves the chain on to checkUpdate. Closing the dialog also
     * continues to checkUpdate, but confirming only records the event, so no update check starts
     * from that path.
     */
    public void handleTaskActive(ActiveBean response) {

        LogUtils.logDebug("taskDialog--onResponse--" + new Gson().toJson(response));
        if (response == null || response.getData() == null || response.getData().getPopupWindow() == null) {
            checkUpdate();
            return;
        }
        final CommonDialogBean params = response.getData().getPopupWindow().getParams();
        if (params != null && !TextUtils.isEmpty(params.getImg())) {
            LightLessonDialog.createDialog(activity).setDialogBean(params).setTrackListener(new LightLessonDialog.TrackListener() {
                @Override
                public void closeClick() {
                    EventTracker.trackHomeActive("toast_cancel", "activation_home_page", params.getUrl());
                    checkUpdate();
                }

                @Override
                public void confirmClick() {
                    EventTracker.trackHomeActive("toast_confirm", "activation_home_page", params.getUrl());
                }
            }).show();
            EventTracker.trackHomeActive("toast_show", "activation_home_page", params.getUrl());
            // Set only after a dialog is actually shown, so a failed or empty response lets the
            // dialog try again next launch.
            AppPreferences.setTaskDialog(true);
        } else {
            checkUpdate();
        }
    }

    private boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * resume() pairs with suspend() in onCreate. The FM player is released only when an instance
     * exists, its notification is not showing and its activity is not open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivityLifecycle.resume();
        if (FmPlayerManager.instanceAlive && !FmPlayerManager.isNotificationShowing() && !FmPlayerManager.isActivityExist) {
            FmPlayerManager.getInstance().release();
        }
    }

    /**
     * The same selection logic as selectTab, written out per case. Values outside 0–3 fall to the
     * empty default and change nothing.
     */
    public void switchTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                setIndexSelected(true);
                setClassSelected(false);
                setExtendSelected(false);
                setMeSelected(false);
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                setIndexSelected(false);
                setClassSelected(true);
                setExtendSelected(false);
                setMeSelected(false);
                viewPager.setCurrentItem(1, false);
                break;
            case 2:
                setIndexSelected(false);
                setClassSelected(false);
                setExtendSelected(true);
                setMeSelected(false);
                viewPager.setCurrentItem(2, false);
                break;
            case 3:
                setIndexSelected(false);
                setClassSelected(false);
                setExtendSelected(false);
                setMeSelected(true);
                viewPager.setCurrentItem(3, false);
                break;
            default:
        }
    }

    /**
     * Runs on the main thread when an EmptyMarkerBean is posted. It clears the activity stack
     * through BaseActivityLifecycle and starts a fresh MainActivity, which rebuilds the tabs and
     * reruns the popup chain. Exceptions are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnMainActivity(EmptyMarkerBean bean) {
        try {
            BaseActivityLifecycle.finishAllActivities();
            Intent finishtent = new Intent(MainActivity.this, MainActivity.class);
            startActivity(finishtent);
        } catch (Exception ignored) {
        }
    }

    /**
     * The animation's visibility is the selected state, which makes repeated calls harmless.
     * Example: tapping home while it is already selected finds the animation VISIBLE, so nothing
     * replays; deselecting swaps back to the icon and the unselected label color.
     */
    private void setIndexSelected(boolean isChoose) {
        LogUtils.logDebug("------ld---home-----chooseIndex----" + isChoose);
        if (isChoose) {
            if (indexAnimation.getVisibility() != View.VISIBLE) {
                indexIcon.setVisibility(View.GONE);
                indexAnimation.setVisibility(View.VISIBLE);
                indexAnimation.playAnimation();
                indexLabel.setTextColor(0xFFFF4901);
            }
        } else {
            if (indexAnimation.getVisibility() == View.VISIBLE) {
                indexAnimation.clearAnimation();
                indexAnimation.setVisibility(View.GONE);
                indexIcon.setVisibility(View.VISIBLE);
                indexLabel.setTextColor(0xFFB5B7BC);
            }
        }

    }

    /**
     * Same visibility-guarded swap as the home tab, applied to the class tab's views.
     */
    private void setClassSelected(boolean isChoose) {
        LogUtils.logDebug("------ld---home-----chooseClass----" + isChoose);
        if (isChoose) {
            if (classAnimation.getVisibility() != View.VISIBLE) {
                classIcon.setVisibility(View.GONE);
                classAnimation.setVisibility(View.VISIBLE);
                classAnimation.playAnimation();
                classLabel.setTextColor(0xFFFF4901);
            }
        } else {
            if (classAnimation.getVisibility() == View.VISIBLE) {
                classAnimation.clearAnimation();
                classAnimation.setVisibility(View.GONE);
                classIcon.setVisibility(View.VISIBLE);
                classLabel.setTextColor(0xFFB5B7BC);
            }
        }
    }

    /**
     * Same visibility-guarded swap, applied to the extend tab's views.
     */
    private void setExtendSelected(boolean isChoose) {
        LogUtils.logDebug("------ld---home-----chooseExtend----" + isChoose);
        if (isChoose) {
            if (extendAnimation.getVisibility() != View.VISIBLE) {
                extendIcon.setVisibility(View.GONE);
                extendAnimation.setVisibility(View.VISIBLE);
                extendAnimation.playAnimation();
                extendLabel.setTextColor(0xFFFF4901);
            }
        } else {
            if (extendAnimation.getVisibility() == View.VISIBLE) {
                extendAnimation.clearAnimation();
                extendAnimation.setVisibility(View.GONE);
                extendIcon.setVisibility(View.VISIBLE);
                extendLabel.setTextColor(0xFFB5B7BC);
            }
        }
    }

    /**
     * Same visibility-guarded swap, applied to the me tab's views.
     */
    private void setMeSelected(boolean isChoose) {
        LogUtils.logDebug("------ld---home-----chooseMe----" + isChoose);
        if (isChoose) {
            if (meAnimation.getVisibility() != View.VISIBLE) {
                meIcon.setVisibility(View.GONE);
                meAnimation.setVisibility(View.VISIBLE);
                meAnimation.playAnimation();
                meLabel.setTextColor(0xFFFF4901);
            }
        } else {
            if (meAnimation.getVisibility() == View.VISIBLE) {
                meAnimation.clearAnimation();
                meAnimation.setVisibility(View.GONE);
                meIcon.setVisibility(View.VISIBLE);
                meLabel.setTextColor(0xFFB5B7BC);
            }
        }
    }

    /**
     * A tab click clears the other three tabs and jumps to its page without scrolling. The click
     * is reported to the analytics helper after the switch for every view, the cover included.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_index:
                setIndexSelected(true);
                setClassSelected(false);
                setExtendSelected(false);
                setMeSelected(false);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.ll_class:
                setIndexSelected(false);
                setClassSelected(true);
                setExtendSelected(false);
                setMeSelected(false);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.ll_extend:
                setIndexSelected(false);
                setClassSelected(false);
                setExtendSelected(true);
                setMeSelected(false);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.ll_me:
                setIndexSelected(false);
                setClassSelected(false);
                setExtendSelected(false);
                setMeSelected(true);
                viewPager.setCurrentItem(3, false);
                break;

            case R.id.rl_cover:
                // Clearing the flag keeps updateCoverVisibility from showing the cover again.
                AppPreferences.setUncompletedCourse(false);
                coverLayout.setVisibility(View.GONE);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Registers the vendor push channels, then the cloud push service. The device id is saved only
     * on a successful registration; failures are only logged.
     */
    private void initPush(final Context applicationContext) {
        HuaWeiRegister.register((Application) applicationContext);
        MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(className, "init cloudchannel success" + cloudPushService.getDeviceId());
                AppPreferences.setDeviceId(applicationContext, cloudPushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(className, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建NotificationChannel
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creates channel id "1" at minimum importance, with lights and vibration enabled.
            NotificationChannel androidChannel = new NotificationChannel("1",
                    "notification channel", NotificationManager.IMPORTANCE_MIN);
            androidChannel.setDescription("notification description");
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.enableVibration(true);
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        }
    }

    /**
     * The permission dialog appears only when notifications are off and the preference does not
     * mark the dialog as shown. It attaches to whatever activity the lifecycle tracker reports as
     * current.
     */
    private void checkNotificationPermission() {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled && AppPreferences.isNotificationDialogShow() == false) {
            NotificationPermissionDialog.create(BaseActivityLifecycle.getCurrentActivity()).show();
        }
    }

    /**
     * A request error is shown to the user as a toast with the server message.
     */
    private void enterRoom(String onlineClassId) {
        NetApi.getEnterRoomRouter2("" + onlineClassId, new IReqCallback<EnterRoomResp>() {
            @Override
            public void onResponse(EnterRoomResp response) {
                handleEnterRoom(response, onlineClassId);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtils.show("" + errMsg);
            }
        });
    }

    /**
     * The router value is URL-decoded first. A playback-scheme link opens its url query parameter
     * in the video player. Any other link syncs cookies for the room URL, tags crash reports, logs
     * the route and navigates through RouterManager. Any exception, including null data, ends in a
     * generic toast.
     */
    public void handleEnterRoom(EnterRoomResp response, String onlineClassId) {
        LogUtils.logDebug("--toOnlineRoom--" + new Gson().toJson(response));
        try {
            // Concatenating with "" turns a null router into the text "null", so the empty check
            // below catches only an empty router.
            String callbackUrl = URLDecoder.decode("" + response.getData().getRouter(), "utf-8");  //做解码
            if (TextUtils.isEmpty(callbackUrl)) {
                return;
            }

            // The prefix test runs on the decoded text, so an encoded playback link is still
            // recognised.
            if (callbackUrl.startsWith("vknezha://playback/normal")) {
                Uri uri = Uri.parse(callbackUrl);
                String play_url = uri.getQueryParameter("url");
                if (TextUtils.isEmpty(play_url)) {
                    ToastUtils.show("地址异常");
                    return;
                }
                VideoActivityPlayUrl.launch(BaseApplication.getContext(), play_url, VideoActivityPlayUrl.videoTypeNormal);
                ToastUtils.show("由于本课完课状态异常\n回放未生成，仅展示标准回放\n如有疑问请与中教老师联系。", 0xC8);
                return;
            }

            // The room URL is taken from the raw router; getQueryParameter decodes the parameter
            // value itself.
            String roomUrl = Uri.parse(response.getData().getRouter()).getQueryParameter("url");
            CookieUtil.syncCookies(roomUrl, "" + onlineClassId);

            BaseApplication.setBuglyTagId(BaseApplication.getContext().getApplicationContext(),
                    BaseApplication.isDebug ? 179129 : 179128);  // 设置进教室id

            EventTracker.trackRoomPath("classroom_router_uri", "" + response.getData().getRouter());
            RouterManager.getInstance().buildPostcard("" + response.getData().getRouter())
                    .navigation(BaseApplication.getContext());
            EventTracker.trackClassroomEnter();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("数据异常");
        }
    }
}
