/*
 * Loads the uncompleted schedule one page at a time and appends each page to scheduleList. Each
 * item gets two flags: whether it starts a week group and whether it ends one, so the view can
 * mark week boundaries. A refresh resets pageNum to 1 and clears the list once the response
 * arrives. pageNum advances only after a non-empty page has been added.
 */
package com.cyvonex.nezha.course;

import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.ScheduleListReq;

import java.util.ArrayList;
import java.util.List;

public class SchedulePresenter {

    private static final int PAGE_SIZE = 20;
    private boolean hasMore = true;

    /**
     * Accumulates every loaded page. The same list object is handed to showScheduleList each time.
     */
    List<ScheduleListReq.DataBean.ScheduleListBean> scheduleList = new ArrayList<>();
    private UnCompletedCourseActivity activity;
    /**
     * The next 1-based page to request. It is reset on refresh and incremented only after a page
     * with items.
     */
    private int pageNum = 1;

    public SchedulePresenter(UnCompletedCourseActivity activity) {
        this.activity = activity;
    }

    public void loadSchedule(final boolean refresh, boolean showLoading) {
        if (refresh) {
            pageNum = 1;
            if (showLoading)
                activity.showClassLoading();
        }
        activity.setReloadVisible(false);
        IReqCallback<ScheduleListReq> iReqCallback = new IReqCallback<ScheduleListReq>() {
            @Override
            public void onResponse(ScheduleListReq req) {
                activity.hideClassLoading();
                if (refresh) {
                    // The list is cleared in the callback, not before the request, so the old
                    // items stay visible until new data arrives.
                    scheduleList.clear();
                }
                if (req == null || req.getData() == null) {
                    activity.setNoneVisible(true);
                } else {
                    // Without a system course the none view is shown, and the method returns
                    // before any list update.
                    if (!req.getData().isHasSystemCourse()) {
                        activity.setNoneVisible(true);
                        return;
                    }
                    // An empty page adds nothing and leaves pageNum unchanged. Only a refresh
                    // shows the extend view.
                    if (req.getData().getScheduleList() == null || req.getData().getScheduleList().size() == 0) {
                        if (refresh) {
                            activity.setGoExtendVisible(true);
                        }
                    } else {
                        List<ScheduleListReq.DataBean.ScheduleListBean> list = req.getData().getScheduleList();
                        //标记开头要展示周次的课程
                        int lastWN = 0;
                        // When loading more, the first new item is compared with the week of the
                        // last loaded item. On refresh lastWN stays 0, so the first item starts a
                        // group unless its weekNum is 0.
                        if (!refresh && scheduleList != null && scheduleList.size() != 0 && scheduleList.get(scheduleList.size() - 1) != null) {
                            lastWN = scheduleList.get(scheduleList.size() - 1).getWeekNum();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            ScheduleListReq.DataBean.ScheduleListBean temp = list.get(i);
                            temp.setShowFirstItem(false);
                            temp.setShowLastItem(false);

                            // Example: weeks [3,3,4] with lastWN 3. Item 0 is neither start nor
                            // end. Item 1 ends a group, because the next week is 4. Item 2 starts
                            // and ends a group. The last item of every page is always marked as an
                            // end, because the next page is not known yet.
                            if (i == 0 || i == list.size() - 1) {
                                if (i == 0) {
                                    if (lastWN != temp.getWeekNum()) {
                                        temp.setShowFirstItem(true);
                                    }
                                } else if (list.get(i - 1).getWeekNum() != temp.getWeekNum()) {
                                    temp.setShowFirstItem(true);
                                }
                                if (i == list.size() - 1) {
                                    temp.setShowLastItem(true);
                                } else if (list.get(i + 1).getWeekNum() != temp.getWeekNum()) {
                                    temp.setShowLastItem(true);
                                }
                            } else {
                                int top = list.get(i - 1).getWeekNum();
                                int cur = list.get(i).getWeekNum();
                                int bottom = list.get(i + 1).getWeekNum();

                                if (top != cur)
                                    temp.setShowFirstItem(true);
                                if (bottom != cur)
                                    temp.setShowLastItem(true);
                            }
                            scheduleList.add(temp);
                        }
                        pageNum++;
                        activity.showScheduleList(scheduleList, req.getData().isHasMore());
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                activity.hideClassLoading();
                // The reload control appears only when a refresh fails. A failed load-more only
                // hides loading.
                if (refresh)
                    activity.setReloadVisible(true);
            }
        };
        NetApi.getUncompletedList2(pageNum, PAGE_SIZE, iReqCallback);
    }
}
