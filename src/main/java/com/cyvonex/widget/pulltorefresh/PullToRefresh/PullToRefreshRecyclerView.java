/*
 * Abstract base whose subclass hands RecyclerView its context and attributes and reports how many
 * leading refresh views it adds.
 */
package com.cyvonex.widget.pulltorefresh.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that counts the refresh views it adds before the items; the decorations skip them.
 */
public abstract class PullToRefreshRecyclerView extends RecyclerView {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getRefreshViewCount();
}
