/*
 * Lists unfinished scheduled courses in a RecyclerView, using one row layout for every item.
 * Binding fills in the title and weekday. It shows a unit/week header on rows flagged as a group's
 * first item and rounds the bottom of rows flagged as its last. The final row also shows a footer
 * whose text depends on the loading flag. Row taps pass the item's schedule id to the listener
 * registered with setSlipAndClickItemListener.
 */
package com.cyvonex.nezha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.utils.DateTimeUtil;

import java.util.List;

public class UnCompletedCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private SlipAndClickItemListener slipAndClickItemListener;
    private List<ScheduleListReq.DataBean.ScheduleListBean> items;
    /**
     * Only read for the last row's footer: true shows the loading text, false shows the
     * end-of-list text.
     */
    private boolean loading;

    public UnCompletedCourseAdapter(Context context, List<ScheduleListReq.DataBean.ScheduleListBean> items, boolean loading) {
        this.context = context;
        this.items = items;
        this.loading = loading;
    }

    /**
     * Nothing is notified here, so rows change only after one of the adapter's notify methods is
     * called.
     */
    public void updateItems(List<ScheduleListReq.DataBean.ScheduleListBean> items, boolean loading) {
        this.items = items;
        this.loading = loading;
    }


    /**
     * Must be set before any row is tapped, because the row click handler calls this listener
     * without checking it.
     */
    public void setSlipAndClickItemListener(SlipAndClickItemListener slipAndClickItemListener) {
        this.slipAndClickItemListener = slipAndClickItemListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and the same holder type.
        View view = LayoutInflater.from(context).inflate(R.layout.item_uncompleted_normal, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ScheduleListReq.DataBean.ScheduleListBean item = items.get(position);
        // Always true here, because onCreateViewHolder only creates CourseViewHolder instances.
        if (holder instanceof CourseViewHolder) {
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            courseHolder.normalLayout.setVisibility(View.VISIBLE);
            courseHolder.titleView.setText(item.getTitle());
            // Resets the background to plain white on every bind, since a recycled holder may
            // still carry the rounded-bottom drawable from an earlier last-in-group row.
            courseHolder.normalLayout.setBackgroundColor(Color.WHITE);
            courseHolder.weekView.setText(DateTimeUtil.getWeekdayOfDate(item.getScheduleDate()));
            courseHolder.normalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Sends the item's schedule id. The click is then reported to the Sensors
                    // analytics helper.
                    slipAndClickItemListener.clickItem(item.getScheduleId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if (item.isShowFirstItem()) {
                courseHolder.headerLayout.setVisibility(View.VISIBLE);
                // The same weekNum fills both slots, so weekNum 3 gives "第3单元-第3周".
                courseHolder.weekTitleView.setText("第" + item.getWeekNum() + "单元-第" + item.getWeekNum() + "周");
                courseHolder.headerLayout.setBackgroundResource(R.drawable.bg_btn_white_top_radius);
            } else {
                courseHolder.headerLayout.setVisibility(View.GONE);
            }
            // Needs no else branch, because the white reset above already clears the rounded
            // background on rows that are not last.
            if (item.isShowLastItem()) {
                courseHolder.normalLayout.setBackgroundResource(R.drawable.bg_btn_white_bottom_radius);
            }
            // Compares against the whole list, so only the final row overall shows the footer, not
            // the last row of each group.
            if (position == items.size() - 1) {
                courseHolder.footerView.setVisibility(View.VISIBLE);
                if (loading) {
                    courseHolder.footerView.setText("加载中...");
                } else {
                    courseHolder.footerView.setText("一 已经到底啦 一");
                }
            } else {
                courseHolder.footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }

    }

    /**
     * Looks up the row's views once per inflated layout, so binding can reuse them.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout normalLayout;
        LinearLayout headerLayout;
        TextView titleView;
        TextView weekTitleView;
        TextView footerView;
        TextView weekView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_header);
            normalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_normal);
            weekTitleView = (TextView) itemView.findViewById(R.id.tv_week_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            footerView = (TextView) itemView.findViewById(R.id.view_last_footer);
            weekView = (TextView) itemView.findViewById(R.id.tv_week);
        }
    }

    /**
     * Callback for row taps, receiving the tapped item's schedule id.
     */
    public interface SlipAndClickItemListener {
        void clickItem(long scheduleId);
    }
}
