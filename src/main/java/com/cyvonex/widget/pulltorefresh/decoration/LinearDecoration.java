/*
 * Handles dividers for a LinearLayoutManager list in either orientation. A vertical list gets a
 * bottom gap with a full-width divider below each child. A horizontal list gets a right gap with a
 * full-height divider to the right of each child. Headers, footers and the final item get neither
 * gap nor divider, so dividers appear only between content items.
 */
package com.cyvonex.widget.pulltorefresh.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.widget.pulltorefresh.HeaderAndFooter.HeaderAndFooterAdapter;

public class LinearDecoration extends BaseDecoration {
    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight, int dividerWidth) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Horizontal lists use dividerWidth and vertical lists use dividerHeight; the other size
        // is ignored.
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            drawHorizontalDividers(c, parent, dividerDrawable, dividerWidth);
        } else if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent, dividerDrawable, dividerHeight);
        }
    }

    // Draws horizontal divider.
    private void drawHorizontalDividers(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerWidth) {
        int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int left, top, right, bottom;
        // The divider runs the parent's full height inside its padding, not just the child's
        // height.
        top = parent.getPaddingTop();
        bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Skipped children also got no right gap in setItemOffsets, so the drawn dividers line
            // up with the reserved space.
            if (isHeader(parent, child) || isFooter(parent, child)||isLastItem(parent,child)) {
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getRight() + params.rightMargin;
            right = left + dividerWidth;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    // Draws vertical divider.
    private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable dividerDrawable, int dividerHeight) {
        int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int left, top, right, bottom;
        // The divider runs the parent's full width inside its padding.
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isHeader(parent,child)||isFooter(parent,child)||isLastItem(parent,child)){
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just below the child's bottom margin, inside the gap reserved by
            // setItemOffsets.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerHeight;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }


    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth) {
        // Leaving outRect untouched gives these children no gap.
        if (isHeader(parent,view)||isFooter(parent,view)||isLastItem(parent,view)){
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, dividerWidth, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * With a HeaderAndFooterAdapter the final inner item counts as last: with 2 headers and 5
     * inner items, positions 6 and up match, which also covers the footers.
     */
    private static boolean isLastItem(RecyclerView parent, View view) {
        if (parent.getAdapter() == null) {
            return false;
        }
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) parent.getAdapter();
            return childAdapterPosition >= adapter.getHeaderCount() + adapter.getInnerItemCount() - 1;
        }
        // Without that adapter, only the final adapter position counts as last.
        return childAdapterPosition >= parent.getAdapter().getItemCount() - 1;
    }
}
