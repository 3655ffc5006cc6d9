/*
 * Screen listing the lessons not yet finished, built in code: a full-screen list, a centered
 * spinner and three full-screen messages, all hidden at first. SchedulePresenter loads pages and
 * calls back into the public methods to toggle the spinner and messages and to hand over each
 * list. Scrolling near the end asks for the next page only while hasMore is true and no load is
 * running. loading is set when a page is requested and cleared by hideClassLoading. Spinner
 * changes are posted to a handler that onDestroy empties.
 */
package com.cyvonex.nezha.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.adapter.UnCompletedCourseAdapter;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons not finished yet, paged by SchedulePresenter; a tap opens the course detail.
 */
public class UnCompletedCourseActivity extends BaseActivity {

    private final Handler handler = new Handler();
    private SchedulePresenter presenter;
    private UnCompletedCourseAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar loadingView;
    private TextView reloadView;
    private TextView noneView;
    private TextView goExtendView;
    /**
     * False until the first showScheduleList, so scrolling before the first page arrives loads
     * nothing.
     */
    private boolean hasMore;
    /**
     * Cleared only in hideClassLoading; if a load ends without that call, paging stops for good.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        // Created after setContentView so every view exists before the presenter can call back.
        presenter = new SchedulePresenter(this);
        presenter.loadSchedule(true, true);
    }

    private View buildContent() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnCompletedCourseAdapter(this, new ArrayList<ScheduleListReq.DataBean.ScheduleListBean>(), false);
        adapter.setSlipAndClickItemListener(new UnCompletedCourseAdapter.SlipAndClickItemListener() {
            @Override
            public void clickItem(long scheduleId) {
                Intent intent = new Intent(UnCompletedCourseActivity.this, CourseDetailActivity.class);
                // The id travels as a long extra under the key scheduleId.
                intent.putExtra("scheduleId", scheduleId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore(int lastPosition, int firstPosition) {
                // After a page with hasMore true, the first scroll to the end sets loading and
                // sends one request. Further scroll events are ignored until hideClassLoading
                // clears the flag.
                if (hasMore && !loading) {
                    loading = true;
                    presenter.loadSchedule(false, false);
                }
            }
        });
        // -1 is MATCH_PARENT, and -2 below is WRAP_CONTENT.
        root.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));

        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        loadingView.setVisibility(View.GONE);

        // The messages are added after the list, so they draw above it when visible.
        reloadView = centredText(root, "加载失败，点击重试");
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadSchedule(true, true);
            }
        });
        noneView = centredText(root, "还没有系统课哦");
        goExtendView = centredText(root, "课程都学完啦，去拓展看看吧");
        goExtendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return root;
    }

    private TextView centredText(FrameLayout root, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        root.addView(view, new FrameLayout.LayoutParams(-1, -1));
        return view;
    }

    public void showClassLoading() {
        // Posted rather than applied here, so callers on other threads still change the view on
        // the main thread.
        handler.post(new UnCompletedCourseRunnableTwo(this));
    }

    public void hideClassLoading() {
        // Cleared at once, before the posted hide runs, so a new page may be requested
        // immediately.
        loading = false;
        handler.post(new UnCompletedCourseRunnableOne(this));
    }

    final void doShowClassLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    final void doHideClassLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setReloadVisible(boolean visible) {
        reloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNoneVisible(boolean visible) {
        noneView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setGoExtendVisible(boolean visible) {
        goExtendView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showScheduleList(List<ScheduleListReq.DataBean.ScheduleListBean> list, boolean hasMore) {
        this.hasMore = hasMore;
        adapter.updateItems(list, hasMore);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Drops pending spinner tasks so none of them touches views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
