package com.netease.nim.uikit.common.ui.recyclerview.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the items of one view type in the rows of a BaseMultiItemFetchLoadAdapter: the adapter
 * makes one per row view, and hands it each item bound to that row.
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends RecyclerView.ViewHolder, K> {
    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    /** Shows data (at position) in the row of holder. */
    public abstract void convert(V holder, K data, int position);
}
