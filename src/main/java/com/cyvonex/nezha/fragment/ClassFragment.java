/*
 * Shows the signed-in user's class schedule as a pull-to-refresh, paged list, and switches between
 * login, loading, reload, advance-notice, jump and content panels. A ClassSchedulePresenter, built
 * in onCreateView, fetches the data and calls back into showContent, showClassAdvance,
 * showJumpIndex, updateAdapter, oneItemUpdate, showTeacherOpinion and the loading methods, which
 * all feed one shared ScheduleAdapter. Item taps open course details, browser pages or an online
 * classroom, and record clickScheduleId so that onResume reloads only that course when the user
 * comes back. EventBus events set isBusReflesh, trigger reloads or switch tabs. Registration in
 * onCreateView is paired with unregistration in onDestroy.
 */
package com.cyvonex.nezha.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.adapter.ScheduleAdapter;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.OpinionUnReadInfo;
import com.cyvonex.nezha.course.CourseDetailActivity;
import com.cyvonex.nezha.course.UnCompletedCourseActivity;
import com.cyvonex.nezha.coursedownload.ClassSchedulePresenter;
import com.cyvonex.nezha.login.LoginActivity;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.EnterRoomResp;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.EndlessScrollListener;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;
import com.cyvonex.nezha.utils.anni.SingleClick;
import com.cyvonex.nezha.utils.upreflesh.RefreshableViewRecycle;
import com.cyvonex.nezha.view.ChangeTextViewSpace;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by MainActivity: onCreateView casts getActivity() to it, and later code calls its
 * tab, handler and cover methods, so any other host fails with a ClassCastException.
 */
public class ClassFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured once in onCreateView and used for every login check and for launching the playback
     * screen.
     */
    private Context context;

    /**
     * layout_top changes height: 94dp while layout_header is shown, and 64dp while the compact
     * layout_title replaces it.
     */
    private RelativeLayout layout_header, layout_title, layout_top;

    private RefreshableViewRecycle refreshable_view;

    private RelativeLayout layout_class_loading;
    private Button btn_reload;
    private FrameLayout layout_class_content;
    private RelativeLayout layout_login, layout_advance;

    private ImageView iv_advance_day;
    private ChangeTextViewSpace tv_advance_msg;

    private LinearLayout layout_jump;
    private TextView tv_jump, btn_login;

    private View view;
    private RecyclerView rcl_class;

    private AppBarLayout appBarLayout;
    /**
     * The list last passed to setAdapter; oneItemUpdate edits its elements in place and then
     * notifies the adapter.
     */
    private List<ScheduleListReq.DataBean.ScheduleListBean> classAllData;

    /**
     * Created lazily on the first setAdapter call and reused after that, which is why most
     * callbacks check it for null.
     */
    public ScheduleAdapter adapter;
    private MainActivity activity;
    public ClassSchedulePresenter presenter;

    /**
     * -1 means no pending tap. It is set just before leaving for a course page, browser or
     * classroom, and onResume consumes it once to reload only that course.
     */
    private long clickScheduleId = -1;

    private boolean isOpenClick = false;//是否选中当前fragment，是否有资格响应每一项的点击操作
    /**
     * Only newDataReflesh sets this, and only when no tap is pending; the next onResume clears it.
     */
    private boolean isBusReflesh = false;//是否是事件总线发出的刷新

    /**
     * Order matters: initView needs the inflated view, and loadData needs the presenter created
     * just before it. Registration is guarded because the view can be recreated for the same
     * instance, while unregistration happens only in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class, container, false);
        activity = (MainActivity) getActivity();
        context = getContext();
        initView();
        presenter = new ClassSchedulePresenter(this);
        LogUtils.logDebug("ClassFragment--onCreateView");
        loadData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }


    /**
     * There are three cases: signed out shows the login panel; a pending tap reloads just that
     * course; a bus refresh restores the expanded header and reloads everything. A pending tap
     * takes precedence, so isBusReflesh then stays set until a later resume.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (!AccountHelper.isLoggedIn(context)) {
            layout_login.setVisibility(View.VISIBLE);
            layout_class_content.setVisibility(View.GONE);
            layout_jump.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).updateCoverVisibility();
            if (clickScheduleId != -1) {
                LogUtils.logDebug("-----ld-----onResume----clickScheduleId----" + clickScheduleId);
                presenter.loadOneCourse(clickScheduleId);
                clickScheduleId = -1;
                if (adapter != null) {
                    LogUtils.logDebug("-----ld-----onResume----");
                    adapter.setClockOpen(isOpenClick);
                    adapter.notifyDataSetChanged();
                }
            } else if (isBusReflesh) {
                isBusReflesh = false;
                LogUtils.logDebug("JsCallNative", "------ld--------isBusReflesh--onResume--" + isBusReflesh);
                layout_top.setVisibility(View.VISIBLE);
                layout_header.setVisibility(View.VISIBLE);
                layout_title.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = layout_top.getLayoutParams();
                layoutParams.height = DensityUtils2.dp2px(getActivity(), 94.0F);
                layout_top.setLayoutParams(layoutParams);
                layout_top.requestLayout();
                layout_top.invalidate();
                if (adapter != null) {
                    if (adapter.hasSchedules()) {
                        rcl_class.scrollToPosition(0);
                    }
                }
                loadData();
            }

        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }


    /**
     * isOpenClick follows visibility. The adapter is pushed the new value only when the page
     * becomes visible, so a hidden page keeps the adapter's previous state until another refresh
     * runs.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logDebug("-----ld-----isVisibleToUser----" + isVisibleToUser);
        isOpenClick = isVisibleToUser;
        if (adapter != null) {
            if (isVisibleToUser) {
                adapter.setClockOpen(isOpenClick);
                adapter.notifyDataSetChanged();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Full load: the schedule with (true, true), the teacher opinion and the preview resources.
     * Pull-to-refresh uses (true, false) and skips preview resources, and paging uses (false,
     * false).
     */
    private void loadData() {
        if (AccountHelper.isLoggedIn(context)) {
            layout_login.setVisibility(View.GONE);
            layout_class_content.setVisibility(View.VISIBLE);
            layout_jump.setVisibility(View.GONE);
            presenter.loadSchedule(true, true);
            presenter.loadTeacherOpinion();
            presenter.loadPreviewResource();
        } else {
            layout_login.setVisibility(View.VISIBLE);
            layout_class_content.setVisibility(View.GONE);
            layout_jump.setVisibility(View.GONE);
        }
    }

    /**
     * Used only to number the debug log lines in loadMoareData.
     */
    int count = 0;

    /**
     * Called from the endless scroll listener. It asks for the next page, and the presenter is
     * expected to deliver it through updateAdapter.
     */
    public void loadMoareData() {
        count++;
        LogUtils.logDebug("--loadMoareData--" + count);
        if (AccountHelper.isLoggedIn(context)) {
            presenter.loadSchedule(false, false);
            layout_class_content.setVisibility(View.VISIBLE);
        } else {
            layout_login.setVisibility(View.VISIBLE);
            layout_class_content.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only the reload button visible; tapping it runs loadData through onClick.
     */
    public void showReLoad() {
        btn_reload.setVisibility(View.VISIBLE);
        layout_login.setVisibility(View.GONE);
        layout_class_content.setVisibility(View.GONE);
    }

    /**
     * May be called from any thread. Views may only be touched on the main thread, so off-main
     * calls post the change to a main-looper Handler.
     */
    public void dismissLoading() {
        if (Looper.getMainLooper() == Looper.myLooper()) {//如果是在主线程
            layout_class_loading.setVisibility(View.GONE);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    layout_class_loading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same thread handling as dismissLoading, but it shows the loading overlay.
     */
    public void showLoading() {
        if (Looper.getMainLooper() == Looper.myLooper()) {//如果是在主线程
            layout_class_loading.setVisibility(View.VISIBLE);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    layout_class_loading.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.logDebug("ClassFragment----onAttach");
    }


    /**
     * Every panel except login starts hidden; loadData and onResume then decide what to show.
     */
    private void initView() {

        layout_header = (RelativeLayout) view.findViewById(R.id.layout_header);
        layout_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        refreshable_view = (RefreshableViewRecycle) view.findViewById(R.id.refreshable_view);

        layout_class_loading = (RelativeLayout) view.findViewById(R.id.layout_class_loading);
        layout_class_loading.setVisibility(View.GONE);

        btn_reload = (Button) view.findViewById(R.id.btn_reload);
        btn_reload.setVisibility(View.GONE);
        btn_reload.setOnClickListener(this);

        layout_class_content = (FrameLayout) view.findViewById(R.id.layout_class_content);
        layout_class_content.setVisibility(View.GONE);

        layout_login = (RelativeLayout) view.findViewById(R.id.layout_login);
        layout_advance = (RelativeLayout) view.findViewById(R.id.layout_advance);
        layout_advance.setVisibility(View.GONE);
        iv_advance_day = (ImageView) view.findViewById(R.id.iv_advance_day);
        tv_advance_msg = (ChangeTextViewSpace) view.findViewById(R.id.tv_advance_msg);

        layout_jump = (LinearLayout) view.findViewById(R.id.layout_jump);
        layout_jump.setVisibility(View.GONE);
        tv_jump = (TextView) view.findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(this);

        btn_login = (TextView) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);

        rcl_class = (RecyclerView) view.findViewById(R.id.rcl_class);

        view.findViewById(R.id.iv_uncompleted).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_uncompleted).setOnClickListener(this);
        view.findViewById(R.id.iv_uncompleted_login).setOnClickListener(this);
        view.findViewById(R.id.iv_uncompleted_no).setOnClickListener(this);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rcl_class.setLayoutManager(manager);

        // Collapses the header once a downward content scroll exceeds 7px in one step (for example
        // dy = 8), shrinking layout_top to 64dp. It expands back to 94dp only when the list cannot
        // scroll further up and dy is below -7.
        rcl_class.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 7) {
                    // The isShown check keeps repeated scroll events from resetting the layout
                    // params again and again.
                    if (!layout_title.isShown()) {
                        layout_header.setVisibility(View.GONE);
                        layout_title.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams layoutParams = layout_top.getLayoutParams();
                        layoutParams.height = DensityUtils2.dp2px(getActivity(), 64.0F);
                        layout_top.setLayoutParams(layoutParams);
                        layout_top.requestLayout();
                        layout_top.invalidate();
                    }

                }

                if (layout_title.isShown() && !recyclerView.canScrollVertically(-1) && dy < -7) {
                    layout_header.setVisibility(View.VISIBLE);
                    layout_title.setVisibility(View.GONE);

                    ViewGroup.LayoutParams layoutParams = layout_top.getLayoutParams();
                    layoutParams.height = DensityUtils2.dp2px(getActivity(), 94.0F);
                    layout_top.setLayoutParams(layoutParams);
                    layout_top.requestLayout();
                    layout_top.invalidate();
                }

            }
        });


        // A pull refreshes the first schedule page and the teacher opinion but leaves preview
        // resources alone.
        refreshable_view.setOnRefreshListener(new RefreshableViewRecycle.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadSchedule(true, false);
                presenter.loadTeacherOpinion();
            }

            @Override
            public void onOffsetScroll(boolean isScrollUp) {
                LogUtils.logDebug("-------ld-----off----+" + isScrollUp);
                if (isScrollUp) {
                    if (layout_title.isShown()) {
                        LogUtils.logDebug("----ld----off----onOffsetScroll-----layout_title  Gone");
                        layout_header.setVisibility(View.VISIBLE);
                        layout_title.setVisibility(View.GONE);

                        ViewGroup.LayoutParams layoutParams = layout_top.getLayoutParams();
                        layoutParams.height = DensityUtils2.dp2px(getActivity(), 94.0F);
                        layout_top.setLayoutParams(layoutParams);
                        layout_top.requestLayout();
                        layout_top.invalidate();
                    }
                }
            }

        }, 1);

        // Loads more only when the last visible item is the final one. For example, with 20 items,
        // lastItem 19 gives 20 == 20 and loads; lastItem 18 does nothing.
        rcl_class.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore(final int countItemCount, int lastItem) {

                Log.d("ld", "-------infoList----countItem----" + countItemCount + "----lastItem-----" + lastItem);
                if (countItemCount == (lastItem + 1)) {
                    loadMoareData();
                }

            }
        });

    }


    /**
     * Stops the refresh spinner after delayMillis. A false hasMore adds a toast saying there are
     * no newer courses. Nothing happens while isOpenClick is false.
     */
    public void refleshFinish(int delayMillis, final boolean hasMore) {
        if (isOpenClick) {
            refreshable_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshable_view.finishRefreshing();
                    if (!hasMore) {
                        ToastUtils.show("已是最新课程哦");
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * The first call builds the adapter, wires its click listeners and attaches it. Later calls
     * replace its data and notify it. Either way the reload button is hidden.
     */
    private void setAdapter(ScheduleListReq.DataBean.Banner banner, List<ScheduleListReq.DataBean.ScheduleListBean> classAllData, boolean hasMore) {
        this.classAllData = classAllData;
        btn_reload.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new ScheduleAdapter(getContext());
            adapter.setOnItemClickListener(new ScheduleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(long scheduleId, int type, String url, int position) {
                    // Repeat taps on the same schedule id inside QuickClickUtil's window are
                    // dropped.
                    if (QuickClickUtil.isQuickClick((int) scheduleId)) {
                        return;
                    }
                    // Dispatch by type. Types 1 and 4 open CourseDetailActivity with scheduleId.
                    // Type 2 with a URL opens the browser. All three record clickScheduleId. Type
                    // 5 opens a path relative to the web host and selects tab 3 after 200 ms. Type
                    // 6 opens a non-empty URL. Type 5 and type 6 do not record the tap. Anything
                    // else, including type 2 with a null URL or type 6 with an empty one, shows
                    // the upgrade toast.
                    if (type == 1) {
                        Intent intent = new Intent(activity, CourseDetailActivity.class);
                        intent.putExtra("scheduleId", scheduleId);
                        clickScheduleId = scheduleId;
                        startActivity(intent);
                    } else if (type == 2 && url != null) {
                        clickScheduleId = scheduleId;
                        LogUtils.logDebug("ld", "---ld---url----" + url);
                        Router.openBrowser(url);
                    } else if (type == 4) {
                        clickScheduleId = scheduleId;
                        Intent intent = new Intent(activity, CourseDetailActivity.class);
                        intent.putExtra("scheduleId", scheduleId);
                        startActivity(intent);
                    } else if (type == 5) {
                        Router.openBrowser(NetApi.getWebHost() + url);
                        activity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.selectTab(3);
                            }
                        }, 200);
                    } else if (type == 6 && !TextUtils.isEmpty(url)) {
                        Router.openBrowser(url);
                    } else {
                        ToastUtils.show("升级到最新版本app才可以上课哦～");
                    }
                }

                // Status 3 and status 0 are rejected with a toast before the quick-click check, so
                // those taps always toast. Statuses 1, 2 and 4 continue. Any other status is
                // silently ignored.
                @Override
                public void toOnlineRoom(ScheduleListReq.DataBean.ScheduleListBean bean) {
                    if (bean == null || bean.getOnlineClass() == null) {
                        return;
                    }
                    long onlineClassId = bean.getOnlineClass().getId();
                    int status = bean.getOnlineClass().getStatus();
                    if (status == 3) {//录制中   不可点击
                        ToastUtils.show("回放正在生成中");
                        return;
                    }
                    if (status == 0) {//即将开始   不可点击
                        ToastUtils.show("开课前十五分钟才能进入");
                        return;
                    }

                    // Uses a 1400 ms window keyed by the schedule id to block double entry into
                    // the classroom.
                    if (QuickClickUtil.isQuickClick((int) bean.getScheduleId(), 1400)) {
                        return;
                    }

                    if (status == 1 || status == 2 || status == 4) {


                        clickScheduleId = bean.getScheduleId();//入教室前  先赋值id 用以返回时刷新
                        // Asks the server for the classroom route for this online class id, sent
                        // as a string.
                        NetApi.getEnterRoomRouter2(onlineClassId + "", new IReqCallback() {
                            @Override
                            public void onResponse(Object data) {
                                EnterRoomResp resp = (EnterRoomResp) data;
                                LogUtils.logDebug("--toOnlineRoom--" + new Gson().toJson(resp));

                                try {
                                    // The route arrives URL-encoded and is decoded as UTF-8 before
                                    // the prefix check.
                                    String reusultStr = "" + resp.getData().getRouter();
                                    String decodeToUtf = URLDecoder.decode(reusultStr, "utf-8");
                                    if (TextUtils.isEmpty(decodeToUtf)) {
                                        return;
                                    }
                                    // A playback route plays its url query parameter in
                                    // VideoActivityPlayUrl and returns without router navigation.
                                    // A missing parameter shows an address-error toast instead.
                                    if (decodeToUtf.startsWith("vknezha://playback/normal")) {
                                        Uri parse = Uri.parse(decodeToUtf);
                                        String playbackUrl = parse.getQueryParameter("url");
                                        if (TextUtils.isEmpty(playbackUrl)) {
                                            ToastUtils.show("地址异常");
                                            return;
                                        } else {
                                            VideoActivityPlayUrl.launch(context, playbackUrl, VideoActivityPlayUrl.videoTypeNormal);
                                            ToastUtils.show("由于本课完课状态异常\n回放未生成，仅展示标准回放\n如有疑问请与中教老师联系。", 200);
                                        }
                                        return;
                                    }
                                    // For a normal route, cookies are synced for the route's url
                                    // parameter, keyed by the online class id. This uses the raw,
                                    // undecoded route string, as do the tracking and navigation
                                    // calls that follow.
                                    CookieUtil.syncCookies(Uri.parse(resp.getData().getRouter()).getQueryParameter("url"), bean.getOnlineClass().getId() + "");

                                    //更新 教室bugly
                                    BaseApplication.setBuglyTagId(context.getApplicationContext(), BaseApplication.isDebug ? 179129 : 179128);

                                    EventTracker.trackRoomPath("classroom_router_uri", resp.getData().getRouter() + "");
                                    RouterManager.getInstance().buildPostcard(resp.getData().getRouter() + "").navigation(context);
                                    EventTracker.trackClassroomEnter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("数据异常");
                                }

                            }

                            // The server message is shown as is. clickScheduleId stays set, so the
                            // next onResume still reloads that course.
                            @Override
                            public void onError(String errorMsg) {
                                ToastUtils.show(errorMsg + "");
                            }
                        });
                    }
                }
            });


            // The current date from the presenter goes in with the data, and click gating is
            // applied before the adapter is attached.
            adapter.setData(banner, classAllData, presenter.getCurrentDate2());
            adapter.setHasMore(hasMore);
            adapter.setClockOpen(isOpenClick);
            rcl_class.setAdapter(adapter);
        } else {
            adapter.setData(banner, classAllData, presenter.getCurrentDate2());
            adapter.setHasMore(hasMore);
            adapter.setClockOpen(isOpenClick);
            adapter.notifyDataSetChanged();
            // Attaches again only if the RecyclerView no longer holds this adapter.
            if (rcl_class.getAdapter() != adapter) {
                rcl_class.setAdapter(adapter);
            }
        }

    }

    /**
     * Appends one page to the existing adapter, so showContent must have run first. Unlike
     * refleshFinish, it stops the spinner at once, whatever the value of isOpenClick.
     */
    public void updateAdapter(List<ScheduleListReq.DataBean.ScheduleListBean> listBeans, boolean isHaveMore) {
        LogUtils.logDebug("----ld-----isHaveMore-----" + isHaveMore);
        adapter.addSchedules(listBeans, isHaveMore);
        adapter.setClockOpen(isOpenClick);
        adapter.notifyDataSetChanged();
        refreshable_view.finishRefreshing();
    }

    /**
     * Each exit path reports the click to analytics exactly once, including early returns for
     * quick clicks and signed-out users.
     */
    @SingleClick
    @Keep
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (QuickClickUtil.isQuickClick(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            //点击未完成课
            case R.id.iv_uncompleted:
            // All four uncompleted-course icons behave the same: signed-out users go to login, and
            // others open UnCompletedCourseActivity.
            case R.id.iv_icon_uncompleted:
            case R.id.iv_uncompleted_login:
            case R.id.iv_uncompleted_no:
                if (!AccountHelper.isLoggedIn(context)) {
                    LoginManager.navigateToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), UnCompletedCourseActivity.class));
                break;

            case R.id.btn_login:
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;

            // Reloads and shows the loading overlay. Hiding it is left to dismissLoading, which
            // the presenter calls.
            case R.id.btn_reload:
                loadData();
                btn_reload.setVisibility(View.GONE);
                layout_class_loading.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_jump:
                activity.switchTab(0);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requests RECORD_AUDIO through the host activity with request code 0, or shows a toast when
     * the context is not an Activity.
     */
    private void requestPermission() {
        if (!isHavePermission()) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions(
                        (Activity) getContext(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        0
                );
            } else {
                ToastUtils.show("请检查录音权限");
            }
        }
    }

    /**
     * Checks the permission against the application context, not the fragment's.
     */
    private boolean isHavePermission(){
        return ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Picks the day image by reflection from a drawable named "icon_" plus the number, so 3 maps
     * to R.drawable.icon_3. If no such drawable exists, the exception is printed and the previous
     * image stays.
     */
    public void showClassAdvance(long banner, String viewpager_advance_msg) {

        layout_advance.setVisibility(View.VISIBLE);
        layout_class_content.setVisibility(View.GONE);
        layout_jump.setVisibility(View.GONE);
        try {
            Field field = R.drawable.class.getField("icon_" + banner);
            int resId = field.getInt(new R.drawable());
            iv_advance_day.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_advance_msg.setSpacing(10f);
        tv_advance_msg.setText(viewpager_advance_msg);
    }

    /**
     * The last flag reaches refleshFinish as hasMore, which closes the spinner 700 ms later.
     */
    public void showContent(ScheduleListReq.DataBean.Banner banner, List<ScheduleListReq.DataBean.ScheduleListBean> schedules, boolean isHaveMore, boolean sholdCallBackScrollFinish) {
        layout_advance.setVisibility(View.GONE);
        layout_class_content.setVisibility(View.VISIBLE);
        layout_jump.setVisibility(View.GONE);
        setAdapter(banner, schedules, isHaveMore);
        refleshFinish(700, sholdCallBackScrollFinish);
    }

    public void showJumpIndex() {
        LogUtils.logDebug("-----ld--showJumpIndex");
        layout_advance.setVisibility(View.GONE);
        layout_class_content.setVisibility(View.GONE);
        layout_jump.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to presenter.deletePreviewFile, and only once onCreateView has created the
     * presenter.
     */
    public void mobileConnected() {
        if (presenter != null) {
            presenter.deletePreviewFile();
        }
    }

    /**
     * Does nothing when signed out or before the presenter exists; otherwise
     * presenter.ensureLoaded decides what to fetch.
     */
    public void getDataNetConnected() {
        if (AccountHelper.isLoggedIn(context)) {
            if (presenter != null) {
                presenter.ensureLoaded();
            }
        }
    }

    /**
     * When isHaveOpinion is false, only the flag changes and the old opinion info stays in the
     * adapter. Calls made before the adapter exists are dropped.
     */
    public void showTeacherOpinion(boolean isHaveOpinion, OpinionUnReadInfo teacherOpinion) {
        if (adapter != null) {
            adapter.setOpinionEnabled(isHaveOpinion);
            if (isHaveOpinion) {
                adapter.setOpinionInfo(teacherOpinion);
            }
            adapter.setClockOpen(isOpenClick);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Every entry with a matching schedule id is updated, duplicates included. Only stars and the
     * finished flag are copied, and the whole list is then redrawn.
     */
    public void oneItemUpdate(ScheduleListReq.DataBean.ScheduleListBean bean) {
        if (classAllData != null) {
            for (int i = 0; i < classAllData.size(); i++) {
                if (classAllData.get(i).getScheduleId() == bean.getScheduleId()) {
                    classAllData.get(i).setStars(bean.getStars());
                    classAllData.get(i).setFinished(bean.isFinished());
                }
            }
        }
        adapter.setClockOpen(isOpenClick);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does not reload at once; it defers the reload to the next onResume. It skips this while a
     * tap is pending, because onResume then reloads only that course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newDataReflesh(BusEvent busEvent) {
        LogUtils.logDebug("JsCallNative", "------ld--------courseExchange--newDataReflesh----" + busEvent.data);
        if (busEvent != null) {
            if (busEvent.type != BusEvent.Type.REFLESH_CLASS_PAGE) {
                return;
            }
            if (clickScheduleId == -1) {
                LogUtils.logDebug("JsCallNative", "------ld--------isBusReflesh--" + isBusReflesh);
                isBusReflesh = true;
            }
        }
    }

    /**
     * Pairs with the guarded registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any BridgeMessage triggers a full loadData, whatever the message holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucc(final BridgeMessage event) {
        LogUtils.logDebug("loginSucc", "---------ld---------loginSucc" + event.toString());
        loadData();
    }

    /**
     * This also receives every BusEvent; only JUMP_TO_EXTEND_PAGE acts, by selecting tab 2 on
     * MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToExtend(BusEvent busEvent) {
        if (busEvent != null) {
            if (busEvent.type == BusEvent.Type.JUMP_TO_EXTEND_PAGE) {
                LogUtils.logDebug("jumptoextend", "------ld--------isBusPage--");
                activity.selectTab(2);
            }
        }
    }

    /**
     * Passes the hidden state to the analytics helper after the normal handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Reports view creation to the analytics helper; all loading happens earlier, in onCreateView.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
