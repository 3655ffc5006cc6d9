/*
 * Positions run headers first, then inner items, then footers. With 2 headers and 5 inner items,
 * positions 2 to 6 are inner items and 7 onward are footers.
 */
package com.cyvonex.widget.pulltorefresh.HeaderAndFooter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter that puts header items before and footer items after its inner items; the decorations
 * skip them.
 */
public abstract class HeaderAndFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getHeaderCount();

    public abstract int getFooterCount();

    public abstract int getInnerItemCount();
}
