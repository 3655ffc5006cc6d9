/*
 * Abstract base whose subclass hands RecyclerView its context and attributes and reports how many
 * trailing load views it adds.
 */
package com.cyvonex.widget.pulltorefresh.PullToLoad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that counts the load views it adds after the items; the decorations skip them.
 */
public abstract class PullToLoadRecyclerView extends RecyclerView {

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLoadViewCount();
}
