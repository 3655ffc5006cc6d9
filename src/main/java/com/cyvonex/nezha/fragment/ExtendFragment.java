/*
 * Shows a vertical list from ExtendAdapter, where each item click checks login and then the
 * RECORD_AUDIO permission before opening a web page or playing a video. ExtendPresenter supplies
 * the data, requested on every resume and whenever the fragment becomes visible to the user, and
 * it answers through setDataInView, setDefaultView and refleshFinish. Scrolling swaps a tall
 * header for a compact title bar and back again, resizing the top layout between 94 and 64 dp. The
 * lifecycle and click methods also report to the analytics helper.
 */
package com.cyvonex.nezha.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.adapter.ExtendAdapter;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.coursedownload.ExtendPresenter;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.ExtendListBean;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.EndlessScrollListener;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.upreflesh.RefreshableViewRecycle;
import com.cyvonex.nezha.view.UnwifiDialog;

public class ExtendFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RefreshableViewRecycle refreshable_view;
    private RecyclerView rv_extend;
    private RelativeLayout layout_header;
    private RelativeLayout layout_title;
    private RelativeLayout layout_top;
    /**
     * Created lazily in onResume and replaced each time setUserVisibleHint reports the fragment as
     * visible.
     */
    private ExtendPresenter presenter;
    private ExtendAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_extend, container, false);
        layout_header = view.findViewById(R.id.layout_header);
        layout_top = view.findViewById(R.id.rl_top);
        refreshable_view = view.findViewById(R.id.refreshable_view);
        layout_title = view.findViewById(R.id.layout_title);
        rv_extend = view.findViewById(R.id.rv_extend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_extend.setLayoutManager(linearLayoutManager);
        adapter = new ExtendAdapter(getActivity());
        rv_extend.setAdapter(adapter);
        // All four handlers share one gate: send logged-out users to login, request the permission
        // if it is missing, and act only when both checks pass. Granting the permission does not
        // replay the click, so the user has to tap again.
        adapter.setOnItemClickListener(new ExtendAdapter.OnItemClickListener() {
            @Override
            public void onSongClick() {
                if (!AccountHelper.isLoggedIn(getActivity())) {
                    LoginManager.navigateToLogin();
                } else {
                    if (isHavePermission()) {
                        Router.openBrowser(NetApi.getWebHost() + "/web/childrens_song");
                    } else {
                        requestPermission();
                    }
                }
            }

            @Override
            public void onFMClick() {
                // Only the FM and book clicks are reported as content clicks.
                EventTracker.trackContentClick("fm_botton");
                if (!AccountHelper.isLoggedIn(getActivity())) {
                    LoginManager.navigateToLogin();
                } else {
                    if (isHavePermission()) {
                        // Unlike the song and book pages, the FM page is opened with an extra
                        // bundle.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isShowBar", false);
                        Router.openBrowser(NetApi.getActivityUrl(), bundle);
                    } else {
                        requestPermission();
                    }
                }
            }

            @Override
            public void onBookClick() {
                EventTracker.trackContentClick("book_botton");
                if (!AccountHelper.isLoggedIn(getActivity())) {
                    LoginManager.navigateToLogin();
                } else {
                    if (isHavePermission()) {
                        Router.openBrowser(NetApi.getWebHost() + "/web/digital_library/exchange");
                    } else {
                        requestPermission();
                    }
                }
            }

            @Override
            public void onNormalClick(String url, long songId, String songName, int uid) {
                if (!AccountHelper.isLoggedIn(getActivity())) {
                    LoginManager.navigateToLogin();
                } else {
                    if (isHavePermission()) {
                        // uid is converted to text and passed as the index argument of the play
                        // route.
                        checkNetConnectToPlay(url, "" + uid);
                    } else {
                        requestPermission();
                    }
                }
            }
        });
        rv_extend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Collapses to the title bar on a downward scroll of at least 4 px. The isShown
                // check stops this from re-running layout on every scroll event once the bar is
                // collapsed.
                if (dy >= 4 && !layout_title.isShown()) {
                    layout_header.setVisibility(View.GONE);
                    layout_title.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = layout_top.getLayoutParams();
                    // The top area shrinks to 64 dp, converted to pixels for this screen's
                    // density.
                    layoutParams.height = DensityUtils2.dp2px(getActivity(), 64.0F);
                    layout_top.setLayoutParams(layoutParams);
                    layout_top.requestLayout();
                    layout_top.invalidate();
                }
                LogUtils.logDebug("------ld----isShown----" + layout_title.isShown() + "----+-1----" + recyclerView.canScrollVertically(-1) + "-------dy----+" + dy);
                // Expands again only when the list is back at its top and cannot scroll up
                // further, and the last move was upward.
                if (layout_title.isShown() && !recyclerView.canScrollVertically(-1) && dy <= -1) {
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
        refreshable_view.setOnRefreshListener(new RefreshableViewRecycle.PullToRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onOffsetScroll(boolean offset) {
                LogUtils.logDebug("-------ld-----off----+" + offset);
                // Pulling the refresh view while collapsed restores the header at 94 dp, the same
                // state the upward scroll produces.
                if (offset && layout_title.isShown()) {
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
        }, 1);
        // Only logs the item counts as the list nears its end.
        rv_extend.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore(int countItem, int lastItem) {
                Log.d("ld", "-------infoList----countItem----" + countItem + "----lastItem-----" + lastItem);
            }
        });
        return view;
    }

    /**
     * Plays at once on Wi-Fi, asks for confirmation through UnwifiDialog on mobile data, and shows
     * a network-error toast when neither network is available.
     */
    private void checkNetConnectToPlay(String url, String index) {
        if (NetworkUtils2.isWifiNetworkAvailable(BaseApplication.getContext())) {
            LogUtils.logDebug("------ld-----" + url);
            VideoActivityPlayUrl.launchByRoute(url, index, VideoActivityPlayUrl.sourceNormal);
        } else if (NetworkUtils2.isMobileNetworkAvailable(BaseApplication.getContext())) {
            // The anonymous listener captures url and index, so confirming the dialog launches the
            // route with the same values.
            UnwifiDialog.create(getActivity()).setOnPlayListener(new UnwifiDialog.OnPlayListener() {
                @Override
                public void onStarPlay() {
                    LogUtils.logDebug("------ld-----" + url);
                    VideoActivityPlayUrl.launchByRoute(url, index, VideoActivityPlayUrl.sourceNormal);
                }
            }).show();
        } else {
            ToastUtils.show("网络异常");
        }
    }

    private boolean isHavePermission() {
        // Checks against the application context, so the result does not depend on this fragment
        // being attached.
        return ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Only an Activity can request permissions; otherwise a toast asks the user to check the
        // recording permission. Request code 0 returns to the host Activity's permission result
        // callback.
        if (!isHavePermission()) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            } else {
                ToastUtils.show("请检查录音权限");
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only reports the click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reuses the presenter across resumes but requests data every time.
        if (presenter == null) {
            presenter = new ExtendPresenter(this);
        }
        presenter.requestExtendData();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void refleshFinish(int time, boolean isLastest) {
        // Ends the pull-to-refresh after time milliseconds; the toast appears only when isLastest
        // is false.
        refreshable_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshable_view.finishRefreshing();
                if (!isLastest){
                    ToastUtils.show("已是最新课程哦");
                }
            }
        }, time);
    }

    public void setDataInView(ExtendListBean data) {
        // A null response or a null list leaves the current rows in place.
        if (data != null && data.getData().getList() != null) {
            adapter.setSongList(data.getData().getList());
            adapter.notifyDataSetChanged();
        }
    }

    public void setDefaultView() {
        // Hands the adapter a null list and redraws.
        adapter.setSongList(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logDebug("-----ld-----Extend isVisibleToUser----" + isVisibleToUser);
        // adapter is first set in onCreateView, so calls made before the view has ever been
        // created do nothing. Each visible call builds a new presenter and requests data, so data
        // may be fetched both here and in onResume.
        if (adapter != null && isVisibleToUser) {
            presenter = new ExtendPresenter(this);
            presenter.requestExtendData();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to analytics after the superclass call.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the created view with analytics after the superclass call.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
