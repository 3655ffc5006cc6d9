/*
 * Lets the user drag a view with a finger while keeping it inside the screen's pixel bounds. On
 * release it re-anchors the view to the right edge of a RelativeLayout parent at the last computed
 * top, with a fixed size of 40 × 116 dp. The pointer position and bounds are kept in fields
 * between events, so each instance should serve a single view.
 */
package com.cyvonex.study.baseelement.view;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonex.study.utils.ApplicationHelper;
import com.cyvonex.appengine.utils.ScreenUtils;

/**
 * Android 可移动的悬浮按钮 录播课件 反馈使用
 */
public class FeedbackOnTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the previous event, used to turn each move into a delta.
     */
    int lastX, lastY;
    /**
     * The bounds computed for the latest move; ACTION_UP reuses top.
     */
    int left,top,right,bottom;


    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        int action = event.getAction();
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        // Layout coordinates are relative to the parent but are clamped against the whole screen
        // size, so the limits line up with the screen edges only when the parent starts at the
        // screen's origin.
        int screenWidth = dm.widthPixels;
        int screenHeith = dm.heightPixels;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // 按下后继续按移动处理，位置按屏幕边界校正一次

            case MotionEvent.ACTION_MOVE:
                int dx = (int)event.getRawX() - lastX;
                int dy = (int)event.getRawY() - lastY;

                left = v.getLeft() + dx;
                bottom = v.getBottom() + dy;
                right = v.getRight() + dx;
                top = v.getTop() + dy;
                //下面判断移动是否超出屏幕
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (bottom > screenHeith) {
                    bottom = screenHeith;
                    top = bottom - v.getHeight();
                }
                // layout() moves the view without changing its LayoutParams, which is why
                // ACTION_UP sets new parameters to keep the position through later layout passes.
                v.layout(left, top, right, bottom);

                // Resetting the last position after each move keeps every delta incremental rather
                // than measured from the press point.
                lastX = (int)event.getRawX();
                lastY = (int)event.getRawY();
                v.postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                    // The horizontal drag position is discarded here: the view snaps to the
                    // parent's right edge, and only the vertical position is kept, as the top
                    // margin.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(ApplicationHelper.getmAppContext(),40), ScreenUtils.dip2px(ApplicationHelper.getmAppContext(),116));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.setMargins(0, top, 0, 0);
                    v.setLayoutParams(layoutParams);
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling, such as a
        // click listener, still runs.
        return false;
    }
}
