/*
 * Handles dividers for a StaggeredGridLayoutManager. Gaps sit above and to the right of each cell:
 * cells outside the first row get a top gap, and cells outside the last span get a right gap.
 * Painting follows the same rules, using the span index each item was actually laid out in rather
 * than its position. Headers and footers get a zero rectangle and no dividers.
 */
package com.cyvonex.widget.pulltorefresh.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridDecoration extends BaseDecoration {


    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight, int dividerWidth) {
        drawVerticalDividers(c, parent, dividerDrawable, dividerWidth);
        drawHorizontalDividers(c, parent, dividerDrawable, dividerHeight,dividerWidth);
    }

    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth) {

        // The rectangle is zeroed explicitly rather than left as passed in.
        if (isHeader(parent,view)||isFooter(parent,view)){
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isLastSpan(parent, view) && isFirstRow(parent, view)) {
            //如果是第一行最后一列的网格
            outRect.set(0, 0, 0, 0);
            return;
        } else if (isLastSpan(parent, view)) {
            // Last span but not first row: only the gap above, so the right edge stays flush.
            outRect.set(0, dividerHeight, 0, 0);
            return;
        } else if (isFirstRow(parent, view)) {
            // First row but not last span: only the right gap, so nothing sits above the top row.
            outRect.set(0, 0, dividerWidth, 0);
            return;
        } else {
            // Other cells get both the top gap and the right gap.
            outRect.set(0, dividerHeight, dividerWidth, 0);
        }
    }

    //画竖向的分割线
    private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerWidth) {
        int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int left, top, right, bottom;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isHeader(parent,child)||isFooter(parent,child)||isLastSpan(parent,child)){
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;
            left = child.getRight() + params.rightMargin;
            right = left + dividerWidth;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight, int dividerWidth){
        int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int left, top, right, bottom;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isHeader(parent,child)||isFooter(parent,child)||isFirstRow(parent,child)){
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getLeft() - params.leftMargin;
            right = child.getRight() + params.rightMargin + dividerWidth;
            // The divider sits in the top gap above the child, ending at the child's top margin
            // edge.
            top = child.getTop() - params.topMargin - dividerHeight;
            bottom = top + dividerHeight;// 绘制分割线的高度;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }


    private boolean isLastSpan(RecyclerView parent, View view) {
        // Requires StaggeredGridLayoutManager layout params; the span index is the column the
        // layout manager placed the item in.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        return getSpanCount(parent) - 1 == params.getSpanIndex();//getSpanIndex() 当前item所在的列
    }

    private boolean isFirstRow(RecyclerView parent, View view) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        // With 1 header and 2 spans, positions 1 and 2 become 0 and 1, which are below 2, so both
        // are treated as first row.
        return parent.getChildAdapterPosition(view)-getHeaderCount(parent) < layoutManager.getSpanCount();//getSpanCount() 列数
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        return ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }

}
