/*
 * Pairs a row view with the RecyclerViewHolder that fills it; the adapter sets that holder when
 * creating the row and calls its convert on each bind.
 */
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseMultiItemFetchLoadAdapter, with the RecyclerViewHolder that shows its items.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until setItemHolder is called.
     */
    private RecyclerViewHolder itemHolder;

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getConvertView() {
        return itemView;
    }

    public RecyclerViewHolder getItemHolder() {
        return itemHolder;
    }

    public void setItemHolder(RecyclerViewHolder itemHolder) {
        this.itemHolder = itemHolder;
    }
}
