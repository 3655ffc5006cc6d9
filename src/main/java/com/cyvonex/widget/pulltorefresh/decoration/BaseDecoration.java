/*
 * Holds the shared rules the divider strategies use to decide which children get dividers.
 * DividerItemDecoration calls drawDivider from onDraw and setItemOffsets from getItemOffsets,
 * passing the divider drawable and its height and width in pixels. The helpers classify a child by
 * its adapter position as a refresh view, header, footer or load view. The count helpers return
 * the size of each of those groups, so subclasses can shift positions to content-only indices.
 */
package com.cyvonex.widget.pulltorefresh.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.widget.pulltorefresh.AutoLoad.AutoLoadRecyclerView;
import com.cyvonex.widget.pulltorefresh.HeaderAndFooter.HeaderAndFooterAdapter;
import com.cyvonex.widget.pulltorefresh.PullToLoad.PullToLoadRecyclerView;
import com.cyvonex.widget.pulltorefresh.PullToRefresh.PullToRefreshRecyclerView;

public abstract class BaseDecoration {

    /**
     * Implementations set the drawable's bounds once per visible child and draw it, so one
     * drawable instance is reused for every divider in a frame.
     */
    public abstract void drawDivider(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight, int dividerWidth);

    /**
     * Implementations write the gap for one child into outRect; returning without touching it
     * leaves whatever RecyclerView passed in, which is how a child is given no gap.
     */
    public abstract  void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth);

    /**
     * Headers occupy the first getHeaderCount() adapter positions; with 2 headers, positions 0 and
     * 1 are headers. Any other adapter type has no headers.
     */
    protected boolean isHeader(RecyclerView parent, View view) {
        if (parent.getAdapter() != null && parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            return childAdapterPosition < ((HeaderAndFooterAdapter) parent.getAdapter()).getHeaderCount();
        }
        return false;
    }

    /**
     * Footers start after headers plus inner items; with 2 headers and 5 inner items, positions 7
     * and up are footers.
     */
    protected boolean isFooter(RecyclerView parent, View view) {
        if (parent.getAdapter() != null && parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) parent.getAdapter();
            return childAdapterPosition >= adapter.getHeaderCount() + adapter.getInnerItemCount();
        }
        return false;
    }

    /**
     * Refresh views are counted from adapter position 0, so a child is one when its position is
     * below the view's refresh view count.
     */
    protected boolean isRefresh(RecyclerView parent, View view) {
        if (parent instanceof PullToRefreshRecyclerView) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            return childAdapterPosition < ((PullToRefreshRecyclerView) parent).getRefreshViewCount();
        }
        return false;
    }

    /**
     * Load views are the last getLoadViewCount() adapter positions; with 10 items and 1 load view,
     * only position 9 qualifies. Both pull-to-load and auto-load views are handled the same way.
     */
    protected boolean isLoad(RecyclerView parent, View view) {
        int childAdapterPosition;
        if (parent instanceof PullToLoadRecyclerView) {
            childAdapterPosition = parent.getChildAdapterPosition(view);
            PullToLoadRecyclerView pullRecycleView = (PullToLoadRecyclerView) parent;
            return childAdapterPosition >= parent.getAdapter().getItemCount() - pullRecycleView.getLoadViewCount();
        } else if (parent instanceof AutoLoadRecyclerView) {
            childAdapterPosition = parent.getChildAdapterPosition(view);
            AutoLoadRecyclerView pullRecycleView = (AutoLoadRecyclerView) parent;
            return childAdapterPosition >= parent.getAdapter().getItemCount() - pullRecycleView.getLoadViewCount();
        }
        return false;
    }

    /**
     * Each count helper returns 0 when the parent or adapter is not of the matching type, so
     * callers can subtract the counts unconditionally.
     */
    protected int getHeaderCount(RecyclerView parent) {
        return parent.getAdapter() instanceof HeaderAndFooterAdapter ? ((HeaderAndFooterAdapter) parent.getAdapter()).getHeaderCount() : 0;
    }

    protected int getRefreshViewCount2(RecyclerView parent) {
        return parent instanceof PullToRefreshRecyclerView ? ((PullToRefreshRecyclerView) parent).getRefreshViewCount() : 0;
    }

    protected int getFooterCount(RecyclerView parent) {
        return parent.getAdapter() instanceof HeaderAndFooterAdapter ? ((HeaderAndFooterAdapter) parent.getAdapter()).getFooterCount() : 0;
    }

    protected int getLoadViewCount2(RecyclerView parent) {
        if (parent instanceof PullToLoadRecyclerView) {
            return ((PullToLoadRecyclerView)parent).getLoadViewCount();
        }  else if (parent instanceof AutoLoadRecyclerView) {
            return ((AutoLoadRecyclerView)parent).getLoadViewCount();
        }
        return 0;
    }
}
