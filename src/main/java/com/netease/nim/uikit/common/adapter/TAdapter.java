/*
 * Adapts a plain list for list widgets. The count, items and ids come from items, and each row
 * view is built by the delegate, which receives the item, its position and any recycled view.
 */
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items whose rows its delegate makes.
 */
public class TAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<?> items;
    protected final TAdapterDelegate delegate;

    public TAdapter(Context context, List<?> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position in it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the item, so the same item gets a new id when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The delegate handles convertView reuse.
        return delegate.getView(getItem(position), position, convertView, parent);
    }
}
