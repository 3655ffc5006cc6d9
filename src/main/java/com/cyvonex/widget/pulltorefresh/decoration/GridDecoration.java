/*
 * Lays out and paints dividers for a GridLayoutManager. Each content cell gets a right gap unless
 * it is in the last column, and a bottom gap unless it is in the last row. Dividers are painted
 * into exactly those gaps. Refresh views, headers and footers get neither gap nor divider. Column
 * and row tests work on content-only positions, made by subtracting the counts from
 * BaseDecoration.
 */
package com.cyvonex.widget.pulltorefresh.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDecoration extends BaseDecoration {
    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight, int dividerWidth) {
        drawVerticalDividers(c, parent, dividerDrawable, dividerWidth);
        drawHorizontalDividers(c, parent, dividerDrawable, dividerHeight,dividerWidth);
    }

    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth) {
        // These children keep the unchanged outRect, so they sit flush with their neighbours.
        if (isRefresh(parent,view)||isHeader(parent,view)||isFooter(parent,view)){
            return;
        }
        // Positions are taken relative to the first item after the refresh views and headers, so
        // they do not shift the column count.
        if (isLastColumn(parent, view, getSpanCount(parent)) && isLastRow(parent, view, getSpanCount(parent),parent.getAdapter().getItemCount())) {
            //如果是最后一列且最后一行的网格
            return;
        } else if (isLastColumn(parent, view, getSpanCount(parent))) {
            // Last column but not last row: only the bottom gap, so the grid's right edge stays
            // flush.
            outRect.set(0, 0, 0, dividerHeight);
            return;
        } else if (isLastRow(parent, view, getSpanCount(parent),parent.getAdapter().getItemCount())) {
            // Last row but not last column: only the right gap, so nothing hangs below the final
            // row.
            outRect.set(0, 0, dividerWidth, 0);
            return;
        } else {
            // Interior cell: a right gap for the vertical divider and a bottom gap for the
            // horizontal one.
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }

    //画竖向的分割线
    private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerWidth){
        int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int left, top, right, bottom;
        int spanCount = getSpanCount(parent);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Last-column cells have no right gap (see setItemOffsets), so no vertical divider is
            // drawn for them.
            if (isRefresh(parent,child)||isHeader(parent,child)||isFooter(parent,child)||isLastColumn(parent,child,spanCount)){
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;
            // The divider fills the right gap, from the child's right margin edge, and spans the
            // child's full height including margins.
            left = child.getRight() + params.rightMargin;
            right = left + dividerWidth;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    //画横向的分割线
    private void drawHorizontalDividers(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight, int dividerWidth) {
        int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int left, top, right, bottom;
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isRefresh(parent, child)
                    || isHeader(parent, child)
                    || isFooter(parent, child)
                    || isLastRow(parent, child, spanCount,itemCount)) {
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getLeft() - params.leftMargin;
            // Widened by dividerWidth so the horizontal divider also covers the corner where it
            // meets the vertical divider of the same cell.
            right = child.getRight() + params.rightMargin + dividerWidth;
            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerHeight;// 绘制分割线的高度;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    /**
     * Counts each item as one span; with 3 spans, content positions 2, 5, 8 give (p+1)%3 == 0 and
     * are last-column.
     */
    private boolean isLastColumn(RecyclerView parent, View view, int spanCount) {
        int childPosition = parent.getChildAdapterPosition(view);//位置
        childPosition -= getRefreshViewCount2(parent) + getHeaderCount(parent);
        return (childPosition + 1) % spanCount == 0;//余数
    }

    /**
     * totalCount comes in as the full adapter count and is reduced to content items only.
     */
    private boolean isLastRow(RecyclerView parent, View view, int spanCount,int totalCount) {
        int childCount = parent.getChildAdapterPosition(view);
        // Counts only content items; refresh views, headers, footers and load views are removed
        // before the row math.
        totalCount = totalCount-getRefreshViewCount2(parent)-getHeaderCount(parent)-getFooterCount(parent)-getLoadViewCount2(parent);
        childCount -= getRefreshViewCount2(parent) + getHeaderCount(parent);
        // indexX is the size of a partial final row. With 7 items and 3 spans, indexX is 1 and
        // positions 6 and up are last-row. With 6 items, indexX is 0, so spanCount is added to the
        // position first and positions 3 to 5 (raised to 6 to 8) pass the test against 6.
        int indexX = totalCount % spanCount;
        if (indexX == 0) {
            childCount = childCount + spanCount;
        }
        if (childCount >= totalCount - indexX) {
            return true;
        }
        return false;
    }

    /**
     * Casts without checking, so this class works only while the parent uses a GridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }

}
