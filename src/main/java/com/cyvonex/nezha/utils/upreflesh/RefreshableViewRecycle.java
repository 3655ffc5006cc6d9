/*
 * Wraps a RecyclerView in a vertical LinearLayout with a pull-down header above it, kept hidden by
 * a negative top margin equal to the header height. Touches on the list go through onTouch, which
 * acts only while the list is at its top. There, downward finger travel becomes header margin and
 * a pull or release status. On finger up, an AsyncTask either springs the header back to the
 * refresh position and calls onRefresh, or slides it out of sight; finishRefreshing later hides it
 * again. Comparing currentStatus with lastStatus decides when a new Lottie segment starts.
 */
package com.cyvonex.nezha.utils.upreflesh;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.LogUtils;

/**
 * Expects the layout to declare one child, a RecyclerView using a LinearLayoutManager; after the
 * header is inserted it sits at index 1, where onLayout and setIsAbleToPull look for it.
 */
public class RefreshableViewRecycle extends LinearLayout implements OnTouchListener {

    /**
     * 下拉状态
     */
    public static final int STATUS_PULL_TO_REFRESH = 0;

    /**
     * 释放立即刷新状态
     */
    public static final int STATUS_RELEASE_TO_REFRESH = 1;

    /**
     * 正在刷新状态
     */
    public static final int STATUS_REFRESHING = 2;

    /**
     * 刷新完成或未刷新状态
     */
    public static final int STATUS_REFRESH_FINISHED = 3;

    /**
     * 下拉头部回滚的速度
     */
    public static final int SCROLL_SPEED = -30;

    /**
     * 下拉刷新的回调接口
     */
    private PullToRefreshListener mListener;

    /**
     * 下拉头的View
     */
    private View header;

    /**
     * Header animation view; startLottieL picks which slice of the one animation file it plays.
     */
    private LottieAnimationView load_lottie;

    /**
     * 需要去拉动刷新的RecyclerView
     */
    private RecyclerView listView;

    /**
     * 上一次刷新的时间
     */
    private long lastUpdateTime;

    /**
     * 下拉头的布局参数
     */
    private MarginLayoutParams headerLayoutParams;

    /**
     * 监听器注册时传入的id
     */
    private int mId = -1;

    /**
     * 下拉头部的高度
     */
    private int hideHeaderHeight;

    /**
     * 当前处理什么状态，可选值有STATUS_PULL_TO_REFRESH, STATUS_RELEASE_TO_REFRESH,
     * STATUS_REFRESHING 和 STATUS_REFRESH_FINISHED
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;

    /**
     * 记录上一次的状态是什么，避免进行重复操作
     */
    private int lastStatus = currentStatus;

    /**
     * 手指按下时的屏幕纵坐标
     */
    private float yDown;

    /**
     * 在被判定为滚动之前用户手指可以移动的最大值。
     */
    private int touchSlop;

    /**
     * 是否已加载过一次layout，这里onLayout中的初始化只需加载一次
     */
    private boolean loadOnce;

    /**
     * 当前是否可以下拉，只有RecyclerView滚动到头的时候才允许下拉
     */
    private boolean ableToPull;

    /**
     * 下拉刷新的构造函数，会在运行时动态添加一个下拉头的布局。
     */
    public RefreshableViewRecycle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null root the attach flag has no effect, so the header is added by hand below as
        // child 0.
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
        load_lottie = header.findViewById(R.id.load_lottie);
        // Used in onTouch as the least downward travel before the header starts to move.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(VERTICAL);
        addView(header, 0);
        initLottieL();
    }

    private void initLottieL() {

        load_lottie.setAnimation("all_pull_data.json");
        load_lottie.useHardwareAcceleration(true);

    }

    /**
     * Maps a status to a slice of the animation's progress range. Pull plays its slice once after
     * a 100 ms delay, release and refreshing loop their slices, and finished reloads the file as
     * initLottieL does; any other value does nothing.
     */
    private void startLottieL(int state) {
        switch (state) {
            case STATUS_PULL_TO_REFRESH:
                //上滑
                load_lottie.setMinAndMaxProgress(0f, 0.118668f);
                load_lottie.setRepeatCount(0);
                load_lottie.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load_lottie.playAnimation();
                    }
                }, 100);


                break;
            case STATUS_RELEASE_TO_REFRESH:
                //加载中
                load_lottie.setMinAndMaxProgress(0.118668f, 0.27335f);
                load_lottie.setRepeatCount(LottieDrawable.INFINITE);
                load_lottie.playAnimation();
                break;
            case STATUS_REFRESHING:
                load_lottie.setMinAndMaxProgress(0.27335f, 1f);
                load_lottie.setRepeatCount(LottieDrawable.INFINITE);
                load_lottie.playAnimation();
                break;
            case STATUS_REFRESH_FINISHED:
                load_lottie.setAnimation("all_pull_data.json");
                load_lottie.useHardwareAcceleration(true);
                break;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once, on the first layout pass that reports a change, since the header height is
        // known only after measuring. Example: a 200 px header gives hideHeaderHeight -200 and
        // pullLength (-200/4)*3 = -150, so the header starts fully above the view.
        if (changed && !loadOnce) {
            hideHeaderHeight = -header.getHeight();
            pullLength = (hideHeaderHeight / 4) * 3;
            headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
            headerLayoutParams.topMargin = hideHeaderHeight;
            listView = (RecyclerView) getChildAt(1);
            LogUtils.logDebug("ld------onLayout-----changed---" + changed + "----loadOnce----" + loadOnce);
            LogUtils.logDebug("ld------onLayout-----hideHeaderHeight---+" + hideHeaderHeight + "----pullLength---+" + pullLength + "---headerLayoutParams.top---");
            header.setLayoutParams(headerLayoutParams);

            listView.setOnTouchListener(this);
            loadOnce = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Checked on every event, so pulling stops and the header snaps back as soon as the list
        // leaves its top.
        setIsAbleToPull(event);
        int pullDis = 0;
        if (ableToPull) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yDown = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    pullDis = (int) (event.getRawY() - yDown);
                    LogUtils.logDebug("----distance---+" + pullDis);
                    // Reports any downward drag beyond 10 px; a listener must be registered
                    // through setOnRefreshListener before touches arrive.
                    if (pullDis > 0 && pullDis > 10) {
                        mListener.onOffsetScroll(true);

                    }
                    // pullLength is negative, so this hands an upward drag of at least three
                    // quarters of the header height to the list while the header is still hidden.
                    if (pullDis <= pullLength && headerLayoutParams.topMargin <= hideHeaderHeight) {
                        return false;
                    }
                    if (pullDis < touchSlop) {
                        return false;
                    }
                    // The status is chosen from the margin set by the previous move, before this
                    // move updates it, so it lags by one event.
                    if (currentStatus != STATUS_REFRESHING) {
                        if (headerLayoutParams.topMargin > pullLength) {
                            currentStatus = STATUS_RELEASE_TO_REFRESH;
                        } else {
                            currentStatus = STATUS_PULL_TO_REFRESH;

                        }

                        // The header follows the finger at 1/2.8 of its travel. With a 200 px
                        // header, a 280 px drag gives 280/2.8 - 200 = -100, above pullLength -150,
                        // so the next move counts as release; release starts once the drag passes
                        // about 140 px.
                        headerLayoutParams.topMargin = (int) (pullDis / 2.8 + hideHeaderHeight);

                        header.setLayoutParams(headerLayoutParams);

                        preDistance = pullDis;


                    }
                    break;
                // Up falls through to default, so cancel and any other action also end the drag.
                // Release status springs the header to the refresh position, pull status hides it,
                // and the other statuses start nothing.
                case MotionEvent.ACTION_UP:

                default:


                    if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                        new PullDownTask().execute();


                    } else if (currentStatus == STATUS_PULL_TO_REFRESH) {
                        new HideHeaderTask().execute();


                    }
                    pullDis = 0;
                    break;
            }
            // While pulling or releasing, the event is consumed and the list's pressed and focus
            // states are cleared, so the item under the finger does not react. This holds for the
            // up event too, because the status changes only once a task runs.
            if (currentStatus == STATUS_PULL_TO_REFRESH
                    || currentStatus == STATUS_RELEASE_TO_REFRESH) {
                updateHeaderView(pullDis);
                listView.setPressed(false);
                listView.setFocusable(false);
                listView.setFocusableInTouchMode(false);
                lastStatus = currentStatus;

                return true;
            }
        }
        return false;
    }


    /**
     * 给下拉刷新控件注册一个监听器。
     *
     * @param listener 监听器的实现。
     * @param id       给监听器的一个参数。
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    /**
     * Marks the refresh done and slides the header away; since it starts an AsyncTask, call it on
     * the main thread once the work begun in onRefresh is over.
     */
    public void finishRefreshing() {
        currentStatus = STATUS_REFRESH_FINISHED;
        new HideHeaderTask().execute();
    }

    /**
     * 判断当前RecyclerView是否到了最顶部，若是则给ableToPull赋值为true，这样就允许下拉。
     */
    private void setIsAbleToPull(MotionEvent event) {
        // At the top means item 0 is the first visible item and its top edge is flush with the
        // list.
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePos = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
                if (!ableToPull) {
                    // On the switch into the top state the start point is reset, so pull distance
                    // counts from where the top was reached rather than from the first touch.
                    yDown = event.getRawY();
                }
                // 如果首个元素的上边缘，距离父布局值为0，就说明ListView滚动到了最顶部，此时应该允许下拉刷新
                ableToPull = true;
            } else {
                // Off the top, any partly shown header goes straight back to hidden.
                if (headerLayoutParams.topMargin != hideHeaderHeight) {
                    headerLayoutParams.topMargin = hideHeaderHeight;
                    header.setLayoutParams(headerLayoutParams);
                }
                ableToPull = false;
            }
        } else {
            // 如果RecyclerView中没有元素，也应该允许下拉刷新
            ableToPull = true;
        }
    }

    int preDistance = 0;

    /**
     * 根据当前的状态来更新下拉头的相关信息。
     */
    private void updateHeaderView(int ydistance) {
        LogUtils.logDebug("-----ld----ydistance----+" + ydistance);
        if (lastStatus != currentStatus) {

            if (currentStatus == STATUS_PULL_TO_REFRESH) {

                startLottieL(STATUS_PULL_TO_REFRESH);
            } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                startLottieL(STATUS_RELEASE_TO_REFRESH);
            } else if (currentStatus == STATUS_REFRESHING) {
                startLottieL(STATUS_REFRESHING);

            }
        }


    }

    /**
     * Lets the tasks run even before onLayout has stored headerLayoutParams by reading them from
     * the header; returns false only when there is no header.
     */
    public boolean checkHeaderLayoutParams() {
        if (headerLayoutParams == null) {
            if (header != null) {
                headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 下拉到一定的距离并松手之后执行的异步任务，使下拉头回弹到刷新位置并触发刷新回调。
     */
    class PullDownTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!checkHeaderLayoutParams()) {
                return null;
            }
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                topMargin = topMargin + SCROLL_SPEED;
                if (topMargin < pullLength) {//回弹到刷新位置
                    topMargin = pullLength;
                    currentStatus = STATUS_REFRESHING;
                    publishProgress(topMargin);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                    break;
                }
                publishProgress(topMargin);
                sleep(10);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            updateHeaderView(topMargin[0]);


            if (headerLayoutParams != null) {
                headerLayoutParams.topMargin = topMargin[0];
                header.setLayoutParams(headerLayoutParams);
            }

        }

    }

    /**
     * 隐藏下拉头的任务，当未进行下拉刷新或下拉刷新完成后，此任务将会使下拉头重新隐藏。
     */
    class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return hideInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            applyTopMargin(topMargin);

        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            onHideComplete(topMargin);

        }

        /**
         * Uses the same 30 px per 10 ms climb up to hideHeaderHeight. The clamped final value is
         * returned, not published, and onHideComplete applies it on the main thread.
         */
        protected Integer hideInBackground(Void... params) {
            if (!checkHeaderLayoutParams()) {
                return 0;
            }
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                topMargin = topMargin + SCROLL_SPEED;
                if (topMargin <= hideHeaderHeight) {
                    topMargin = hideHeaderHeight;
                    break;
                }
                publishProgress(topMargin);//这里的publishProgress（）可以理解为一个监听器通知onProgressUpdate（）更新下
                sleep(10);
            }
            return topMargin;
        }

        protected void applyTopMargin(Integer... topMargin) {
            if (!checkHeaderLayoutParams()) {
                return;
            }
            headerLayoutParams.topMargin = topMargin[0];
            header.setLayoutParams(headerLayoutParams);


        }

        /**
         * Final step on the main thread: pins the header hidden and sets the status to finished,
         * so the next pull starts from the beginning.
         */
        protected void onHideComplete(Integer topMargin) {
            if (!checkHeaderLayoutParams()) {
                return;
            }
            headerLayoutParams.topMargin = topMargin;
            header.setLayoutParams(headerLayoutParams);
            currentStatus = STATUS_REFRESH_FINISHED;
            load_lottie.clearAnimation();
        }
    }

    /**
     * 使当前线程睡眠指定的毫秒数。
     *
     * @param millis 指定当前线程睡眠多久，以毫秒为单位
     */
    private void sleep(int millis) {
        // An interrupt is printed and ignored, so the step loop carries on.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新的监听器，使用下拉刷新的地方应该注册此监听器来获取刷新回调。
     */
    public interface PullToRefreshListener {

        /**
         * 刷新时会去回调此方法，在方法内编写具体的刷新逻辑。注意此方法是在子线程中调用的，
         * 你可以不必另开线程来进行耗时操作。
         */
        void onRefresh();

        /**
         * Called from onTouch on the main thread with true each time a drag from the top exceeds
         * 10 px, which can happen on every move event.
         */
        void onOffsetScroll(boolean pullDown);
    }

    /**
     * Negative margin, three quarters of the hidden height and set in onLayout; a release above it
     * triggers a refresh.
     */
    private int pullLength;
}
