/*
 * Drives a ClassFragment's schedule screen by fetching a paged schedule list, a single course, a
 * preview resource and unread teacher opinions through NetApi callbacks, then pushing each result
 * back into the fragment. Schedule paging starts in loadSchedule, which picks the page number and
 * calls requestSchedule. The first-page branch of requestSchedule replaces the cached response and
 * the later-page branch appends to the adapter, and both branches share the loading flag, the page
 * counter, the cached scheduleReq and the future-lesson list. showScheduleContent picks one of
 * three screens from the cached response, and buildScheduleItems merges future and scheduled
 * lessons into one labelled list.
 */
package com.cyvonex.nezha.coursedownload;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.nezha.bean.ClassStatus;
import com.cyvonex.nezha.bean.OpinionUnReadInfo;
import com.cyvonex.nezha.fragment.ClassFragment;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.PreviewResp;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.net.bean.ScheduleListReq.DataBean.ScheduleFutureListBean;
import com.cyvonex.nezha.net.bean.ScheduleListReq.DataBean.ScheduleListBean;
import com.cyvonex.nezha.net.bean.ScheduleOneCourseBean;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.DateTimeUtil;
import com.cyvonex.nezha.utils.LessonDownloader;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassSchedulePresenter {
    private Context context;
    private ClassFragment fragment;
    /**
     * Set true when a schedule request starts and false when its callback handles it, so
     * loadSchedule does not issue another request while one is pending.
     */
    public boolean loading = false;
    /**
     * Last requested page number, counted from 1; it is rolled back by one when a request for a
     * page above 1 fails.
     */
    public int page = 0;
    private static int pageSize = 20;
    /**
     * Gates whether loadSchedule advances the page; while it is false, a non-first load requests
     * the current page again.
     */
    private boolean hasMore = true;
    /**
     * Response currently shown, null until a first successful load; ensureLoaded uses the null
     * case to decide whether to fetch.
     */
    private ScheduleListReq scheduleReq;
    private List<ScheduleListBean> scheduleList;
    /**
     * Future lessons taken from the first-page response and reused when a later page rebuilds
     * scheduleReq.
     */
    private List<ScheduleFutureListBean> scheduleFutureList;
    /**
     * Set by loadPreviewResource and read by deletePreviewFile to cancel that download.
     */
    private String previewUrl;

    public ClassSchedulePresenter(ClassFragment fragment){
        this.fragment = fragment;
        // The context is captured once here and then used for every toast, login check and Wi-Fi
        // check.
        this.context = fragment.getContext();
    }

    /**
     * Fetches one schedule by id and hands its data to fragment.oneItemUpdate; a null response or
     * null data is ignored, and errors are only logged.
     */
    public void loadOneCourse(final long schedulesId) {
        NetApi.getScheduleCourse2(schedulesId, new IReqCallback<ScheduleOneCourseBean>() {
            @Override
            public void onResponse(ScheduleOneCourseBean response) {
                handleOneCourse(response);
            }

            public void handleOneCourse(ScheduleOneCourseBean scheduleListReq) {
                LogUtils.logDebug("getCourseOne success");
                if(scheduleListReq == null || scheduleListReq.getData() == null)
                    return;
                fragment.oneItemUpdate(scheduleListReq.getData());
            }
            @Override
            public void onError(String error) {
                LogUtils.logDebug("getCourseOne net error",error);
            }
        });
    }

    /**
     * For example, with page 2 and isFirst false, page becomes 3 and page 3 is requested; with
     * isFirst true, page resets to 1 whatever it held.
     */
    public void loadSchedule(boolean isFirst, boolean isRefresh){
        LogUtils.logDebug("------ld---isFirst---"+isFirst+"----isLoading---"+loading+"----isHaveMore---"+hasMore);
        if(!loading ) {
            if(isFirst)
                page=1;
            else if(hasMore){
                page = page +1;
            }
            requestSchedule(isFirst, isRefresh, page, pageSize);
        }
    }

    public void requestSchedule(final boolean isFirst, final boolean isRefresh, final int page, int pageSize){
        if(isFirst) {
            loading = true;
            // The spinner is shown only when nothing is displayed yet, so a refresh over existing
            // rows does not cover them.
            if(scheduleReq == null || fragment.adapter==null || !fragment.adapter.hasSchedules())
                fragment.showLoading();
            NetApi.getScheduleList2(
                    page, pageSize, new IReqCallback<ScheduleListReq>() {
                        @Override
                        public void onResponse(ScheduleListReq response) {
                            handleScheduleList(response);
                        }

                        public void handleScheduleList(ScheduleListReq scheduleListReq) {
                            // A null response or null data only shows a toast and returns before
                            // the adapter is cleared.
                            if(scheduleListReq == null || scheduleListReq.getData() == null) {
                                ToastUtils.showToast("数据为空");
                                return;
                            }
                            LogUtils.logDebug("getCourseList net succ", scheduleListReq.getData().getScheduleFutureList() == null ? "null" : "" + scheduleListReq.getData().getScheduleFutureList().size());
                            // The first page replaces everything, so old rows are cleared before
                            // the cache is overwritten below.
                            if(fragment.adapter != null){
                                fragment.adapter.clearSchedules();
                            }

                            // Caches this response and its future list, which the later-page
                            // branch reuses when it rebuilds scheduleReq.
                            scheduleReq = scheduleListReq;
                            scheduleFutureList=scheduleListReq.getData().getScheduleFutureList();
                            ScheduleListReq.DataBean data = scheduleListReq.getData();
                            boolean isHaveMore = data.isHasMore();
                            loading = false;
                            fragment.dismissLoading();
                            // When there are no more pages, content is shown even without data, so
                            // showScheduleContent can pick the countdown or jump screen; the early
                            // return also skips the auto-load check below.
                            if (!isHaveMore && scheduleListReq.getData() != null) {
                                showScheduleContent(scheduleListReq.getData().isHasMore(), isRefresh);
                                return;
                            }
                            if (scheduleListReq.hasData()) {
                                showScheduleContent(scheduleListReq.getData().isHasMore(), isRefresh);
                            }
                            // For example, with hasMore true and only 3 scheduled items, the next
                            // page is requested at once to fill the screen.
                            if (isHaveMore && (data.getScheduleList() == null || data.getScheduleList().size() <= 5)) {
                                //如果没数据或者数据过少自动加载
                                fragment.loadMoareData();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Undoes the increment from loadSchedule so the next call retries the
                            // same page: if page 3 fails, page drops to 2 and the next load asks
                            // for 3 again; page 1 is never lowered.
                            if(ClassSchedulePresenter.this.page>1)
                                ClassSchedulePresenter.this.page--;
                            loading = false;
                            ToastUtils.showToast(context,error);
                            fragment.refleshFinish(2000, true);
                            // The reload prompt appears only for a logged-in user with nothing
                            // displayed; otherwise the existing rows stay visible.
                            if(AccountHelper.isLoggedIn(context) && (fragment.adapter==null || !fragment.adapter.hasSchedules()))
                                fragment.showReLoad();
                            fragment.dismissLoading();
                            LogUtils.logDebug("getCourseList net error", error);
                        }
                    });
        }else{
            //第二次进行加载
            loading = true;
            // Later pages neither clear the adapter nor show the spinner, so the rows already
            // shown stay in place while the request runs.
            NetApi.getScheduleList2(
                    page, pageSize, new IReqCallback<ScheduleListReq>() {
                        @Override
                        public void onResponse(ScheduleListReq response) {
                            handleScheduleList(response);
                        }

                        public void handleScheduleList(ScheduleListReq scheduleListReq) {
                            LogUtils.logDebug("getCourseList net succ", scheduleListReq.getData() == null || scheduleListReq.getData().getScheduleFutureList() == null ? "null" : "" + scheduleListReq.getData().getScheduleFutureList().size());
                            // Builds labelled items from this page alone; the result is null when
                            // the response has no data.
                            List<ScheduleListBean> newItemList = buildScheduleItems(scheduleListReq);
                            loading = false;
                            if (newItemList != null && newItemList.size() != 0) {
                                LogUtils.logDebug("----ld-----isHaveMore----scheduleListReq.getData().isHasMore()--" + scheduleListReq.getData().isHasMore());
                                // Rows already on screen get this page appended; otherwise this
                                // page becomes the displayed content, as if it were the first
                                // page.
                                if(fragment.adapter!=null && fragment.adapter.hasSchedules())
                                    fragment.updateAdapter(newItemList,scheduleListReq.getData().isHasMore());
                                else {
                                    // Merges into the cached response by keeping the future list
                                    // from the first page while taking this page's schedule list
                                    // and hasMore flag.
                                    if(scheduleReq == null)
                                        scheduleReq = scheduleListReq;
                                    else {
                                        scheduleReq.getData().setScheduleFutureList(scheduleFutureList);
                                        scheduleReq.getData().setScheduleList(scheduleListReq.getData().getScheduleList());
                                        scheduleReq.getData().setHasMore(scheduleListReq.getData().isHasMore());
                                    }
                                    if(scheduleListReq.hasData())
                                         showScheduleContent(scheduleListReq.getData().isHasMore(), isRefresh);
                                    if(scheduleListReq.getData().isHasMore() && (scheduleListReq.getData() == null || scheduleListReq.getData().getScheduleList() == null || scheduleListReq.getData().getScheduleList().size() <= 5))
                                        fragment.loadMoareData();
                                }
                            } else {
                                // An empty page keeps paging while the server reports more;
                                // otherwise updateAdapter(null, false) tells the adapter the list
                                // has ended.
                                if(scheduleListReq.getData() != null && scheduleListReq.getData().isHasMore())
                                    fragment.loadMoareData();
                                else
                                    fragment.updateAdapter(null,false);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Same page rollback as in the first-page error path, without the
                            // reload prompt or spinner handling.
                            if(ClassSchedulePresenter.this.page>1)
                                ClassSchedulePresenter.this.page--;
                            loading = false;
                            ToastUtils.showToast(context,error);
                            LogUtils.logDebug("getCourseList net error", error);
                            fragment.refleshFinish(2000,true);
                        }
                    });
        }
    }

    /**
     * Reads the cached scheduleReq, which must already be set, and shows one of three screens: a
     * countdown, a jump screen or the merged list.
     */
    private void showScheduleContent(boolean isHaveMore, boolean isRefresh) {
        scheduleList = scheduleReq.getData().getScheduleList();
        List<ScheduleListBean> allItemList;
        // The future list is taken from the cached response only when none is kept yet.
        if(scheduleFutureList==null)
            scheduleFutureList=scheduleReq.getData().getScheduleFutureList();
        // No scheduled lessons but some future ones: shows a countdown to the first future lesson,
        // labelled with its relative week and its month and day.
        if((scheduleList == null || scheduleList.size() == 0) && scheduleFutureList != null && scheduleFutureList.size()!= 0) {
            String classAdvanceInfo;
            String classDayDate = scheduleFutureList.get(0).getScheduleDate();
            String currentDate = scheduleReq.getData().getCurrentDate();
            classAdvanceInfo = "体验课开课："+ DateTimeUtil.getRelativeWeekLabel(currentDate,classDayDate) +" " + DateTimeUtil.formatChineseMonthDay(classDayDate);
            // Day distance from the server's current date to the first future date, so a lesson 3
            // days ahead gives 3; a negative distance is replaced by 16.
            int classCount = (int)DateTimeUtil.getDayDistance(currentDate,classDayDate);
            if(classCount<0)
                classCount=16;
            fragment.showClassAdvance(classCount,classAdvanceInfo);
        }else if((scheduleList == null || scheduleList.size() == 0) && (scheduleFutureList == null || scheduleFutureList.size()== 0)){
            fragment.showJumpIndex();
        }else{
            // Otherwise the merged list and the banner from the cached response are shown.
            allItemList = buildScheduleItems(scheduleReq);
            fragment.showContent(scheduleReq.getData().getBanner(), allItemList, isHaveMore, isRefresh);
        }
    }

    /**
     * 合并未来课程和已排课程，并设置状态和显示日期
     * @param scheduleListReq
     * @return
     */
    private List<ScheduleListBean> buildScheduleItems(ScheduleListReq scheduleListReq) {
        // Future lessons come first and scheduled lessons follow; the beans are changed in place,
        // so the lists inside the response carry the new status and label too.
        List<ScheduleListBean> allItems = new ArrayList<>();
        ScheduleListReq.DataBean data = scheduleListReq.getData();
        // Callers must handle this null, which happens when the response has no data.
        if(data == null) return null;
        String currentDate = data.getCurrentDate();
        List<ScheduleListBean> scheduleList = data.getScheduleList();
        List<ScheduleFutureListBean> scheduleFutureList = data.getScheduleFutureList();
        if(scheduleFutureList!=null && scheduleFutureList.size() > 0) {
            for(int i=0; i<scheduleFutureList.size(); i++) {
                ScheduleListBean item = scheduleFutureList.get(i);
                long days = DateTimeUtil.getDayDistance(currentDate,item.getScheduleDate());
                // A lesson 1 day ahead gets status 0 and the label 明天; on a Friday, a lesson 3
                // days ahead gets status 5 and the label 下周一; any other lesson keeps its status
                // and shows its raw date.
                if(days == 1) {
                    item.setStatus(0);
                    item.setShowDate("明天");
                }else if(days==3 && DateTimeUtil.getWeekdayOfDate(currentDate).equals("周五")){
                    item.setStatus(5);
                    item.setShowDate("下周一");
                }else {
                    item.setShowDate(""+item.getScheduleDate());
                }
                allItems.add(item);
            }
        }

        if(scheduleList!=null && scheduleList.size() > 0) {
            boolean hasScheduleType1 = false;
            for(int i=0; i<scheduleList.size(); i++) {
                // OPEN stays as the status for any finishType other than 0, 1 or 2.
                ClassStatus status = ClassStatus.OPEN;        //OPEN,NO_SHOW,SCHEDULED,NO_SHOW_SCHEDULED,
                ScheduleListBean item = scheduleList.get(i);
                int finishType=item.getFinishType();
                String dateString=item.getScheduleDate();
                if(!hasScheduleType1 && item.getScheduleType()==1){
                    hasScheduleType1 = true;
                }
                // A finishType of 0 means OPEN only on the current date and NO_SHOW on any other
                // date; 1 maps to SCHEDULED and 2 to NO_SHOW_SCHEDULED.
                if(finishType==0){
                    if(dateString.equals(currentDate)){
                        status = ClassStatus.OPEN;
                    }else
                        status = ClassStatus.NO_SHOW;
                }else if(finishType==1){
                    status = ClassStatus.SCHEDULED;
                }else if(finishType==2){
                    status = ClassStatus.NO_SHOW_SCHEDULED;
                }
                item.setStatus(status.status);

                // Today's lessons are labelled 今天; other lessons get their dotted month and day
                // followed by the weekday.
                if(dateString.equals(currentDate)){
                    item.setShowDate("今天");
                }else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(DateTimeUtil.formatDotMonthDay(dateString)).append(" ").append(DateTimeUtil.getWeekdayOfDate(dateString));
                    item.setShowDate(sb.toString());
                }
            }
            // Appending after the loop keeps the future lessons ahead of the scheduled ones.
            allItems.addAll(scheduleList);
        }
        return allItems;
    }

    /**
     * Returns the server's current date from the cached response, or an empty string when no
     * response or date is cached.
     */
    public String getCurrentDate2(){
        if(scheduleReq!=null && scheduleReq.getData()!=null && !TextUtils.isEmpty(scheduleReq.getData().getCurrentDate()))
            return scheduleReq.getData().getCurrentDate();
        else
            return "";
    }

    public void loadPreviewResource(){
        // Without Wi-Fi nothing is fetched and previewUrl keeps its earlier value.
        if(!NetworkUtils2.isWifiNetworkAvailable(context)) {
            return;
        }
        NetApi.getPreviewResource2(new IReqCallback<PreviewResp>() {
            @Override
            public void onResponse(PreviewResp response) {
                handlePreviewResp(response);
            }
            public void handlePreviewResp(PreviewResp previewResp) {
                LogUtils.logDebug("getPreviewResource net succ",previewResp.getMessage());
                // Only the first resource is used, and its download starts only when
                // LessonDownloader has not cached it yet.
                List<PreviewResp.DataBean.ResourceListBean> resourceList = previewResp.getData().getResourceList();
                if(resourceList.size()>0){
                    previewUrl = resourceList.get(0).getResourceUrl();
                    if(!LessonDownloader.isCached(previewUrl))
                        LessonDownloader.downloadCourse(previewUrl);
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.logDebug("getPreviewResource net error",error);
            }
        });
    }

    public void deletePreviewFile() {
        // Cancels by the URL stored from the last successful preview response.
        LessonDownloader.cancelDownload(previewUrl);
    }

    public void ensureLoaded() {
        // Starts a first-page refresh only when no schedule response has been cached yet.
        if(scheduleReq == null) {
            loadSchedule(true, true);
        }
    }

    /**
     * 获取老师点评
     */
    public void loadTeacherOpinion() {
        // A null response or null data hides the opinion; noticeType 1 shows it; any other
        // noticeType makes no call, so the fragment keeps its current state.
        NetApi.getOpinionUnReadList2(new IReqCallback<OpinionUnReadInfo>() {
            @Override
            public void onResponse(OpinionUnReadInfo response) {
                handleOpinionInfo(response);
            }

            public void handleOpinionInfo(OpinionUnReadInfo unReadInfo) {

                if(unReadInfo == null || unReadInfo.getData() == null){
                    fragment.showTeacherOpinion(false,unReadInfo);
                }else {
                    if (unReadInfo.getData().getNoticeType() == 1) {
                        fragment.showTeacherOpinion(true,unReadInfo);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // A network error hides the opinion, passing no data.
                fragment.showTeacherOpinion(false,null);
                LogUtils.logDebug("getLessonShare net error",error);
            }
        });
    }
}
