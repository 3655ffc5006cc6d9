/*
 * Lays visible children out left to right and starts a new line when the next child would pass the
 * available width. onMeasure and onLayout walk the children in the same order with the same wrap
 * test, so the lines used for sizing match the lines used for placement. The layout-params
 * overrides make each child carry MarginLayoutParams, which both passes cast to.
 */
package com.cyvonex.nezha.utils.anni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SimpleFlowLayout extends ViewGroup {
    public SimpleFlowLayout(Context context) {
        super(context);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // cusWidth and cusHeight track the widest line and total height so far; curWidth and
        // curHeight are the position within the current line and that line's top.
        int cusWidth = 0;
        int cusHeight = 0;
        int curWidth = 0;
        int curHeight = 0;
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.measure(widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // The height comes from the measure with the parent's raw specs, before
            // measureChildWithMargins remeasures with margins deducted; the width below and the
            // sizes onLayout reads come from that second measure.
            int childHeight = child.getMeasuredHeight() + lp.topMargin+ lp.bottomMargin;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            // Example: width 300 and children 120, 120, 120 wide give 360 > 300 on the third, so
            // the line height is added and that child opens a new line. A first child wider than
            // the layout takes this branch with lineHeight 0 and adds no height.
            if (curWidth + childWidth > selfWidth) {
                curHeight += lineHeight;
                lineHeight = 0;
                curWidth = 0;
            }
            curWidth += childWidth;

            lineHeight = Math.max(lineHeight, childHeight);
            cusWidth = Math.max(cusWidth, curWidth);
            cusHeight = Math.max(cusHeight, curHeight + lineHeight);
        }
        // For AT_MOST and UNSPECIFIED the content size is used as computed, without clamping to
        // the spec size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? selfWidth : cusWidth,
                heightMode == MeasureSpec.EXACTLY ? selfHeight : cusHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placement starts at 0,0 with no padding and uses the final width for the same wrap test
        // as onMeasure.
        int width = getWidth();
        int curL = 0;
        int curT = 0;
        int lineH = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            if (curL + childWidth > width) {
                curT += lineH;
                curL = 0;
                lineH = 0;
            }

            int left = curL + lp.leftMargin;
            int top = curT + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            curL += childWidth;

            lineH = Math.max(lineH, childHeight);
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are kept when the incoming params already hold them, so checkLayoutParams
        // accepts the result.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
