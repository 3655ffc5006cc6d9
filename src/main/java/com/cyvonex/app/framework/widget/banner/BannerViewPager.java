/*
 * A ViewPager that advances one page every AUTO_SCROLL_TIME ms through a Handler message that
 * reschedules itself. It pauses that loop while the user touches it. At most one AUTO_SCROLL
 * message is queued at a time, so repeated start calls do not speed it up.
 */
package com.cyvonex.app.framework.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {
    private static final int AUTO_SCROLL = 1;
    private static final int AUTO_SCROLL_TIME = 5000;
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moving to the next page and then queueing the next message keeps the loop running
            // until stopAutoScroll removes the pending message.
            setCurrentItem(getCurrentItem() + 1);
            startAutoScroll();
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final int IMAGEVIEW_CLICK_TIME = 500;
    private long downTime;
    private long upTime;
    private boolean isScroll;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch cancels the pending advance so the page does not move under the
                // finger.
                stopAutoScroll();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // A release within IMAGEVIEW_CLICK_TIME ms is left to the child so its click
                // listener fires; a longer press is intercepted as a pager gesture.
                if (upTime - downTime < IMAGEVIEW_CLICK_TIME) {
                    //认为是一次点击事件
                    startAutoScroll();
                    return false;
                }
                startAutoScroll();
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Restarts the timer after a drag handled by the pager itself.
            startAutoScroll();
        }
        return super.onTouchEvent(ev);
    }

    public void startAutoScroll() {
        if (bannerHandler != null) {
            if (!bannerHandler.hasMessages(AUTO_SCROLL)) {
                bannerHandler.sendEmptyMessageDelayed(AUTO_SCROLL, AUTO_SCROLL_TIME);
            }
        }
    }

    public void stopAutoScroll() {
        if (bannerHandler != null) {
            if (bannerHandler.hasMessages(AUTO_SCROLL)) {
                bannerHandler.removeMessages(AUTO_SCROLL);
            }
        }
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
