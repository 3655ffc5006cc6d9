/*
 * Calls onLoadMore once per scroll gesture when a downward scroll brings the last adapter item
 * into view. onScrollStateChanged tracks dragging or settling and rearms the trigger when
 * scrolling stops. onScrolled reads the item count and the last visible position from a
 * LinearLayoutManager.
 */
package com.cyvonex.nezha.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {


    private boolean isScrolling = false;
    private boolean loadTriggered = false;
    private int lastPosition, firstPosition;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            isScrolling = true;
        } else {
            isScrolling = false;
            loadTriggered = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = recyclerView.getLayoutManager();
            // The two positions are refreshed only for LinearLayoutManager, otherwise the previous
            // values stay.
            lastPosition = layoutManager.getItemCount();
            firstPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        //滑动中且到达最后一项时回调
        if (isScrolling && lastPosition != firstPosition) {
            // lastPosition holds the item count and firstPosition the last visible index. For
            // example, with 20 items and index 19 visible, 19 == 20 - 1 and dy > 0 call
            // onLoadMore(20, 19).
            if (dy > 0 && firstPosition == lastPosition - 1 && !loadTriggered) {
                loadTriggered = true;
                onLoadMore(lastPosition, firstPosition);
            }
        }
    }

    protected abstract void onLoadMore(int lastPosition, int firstPosition);

}
