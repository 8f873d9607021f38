package com.netease.nim.uikit.common.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the row views of a TAdapter.
 */
public interface TAdapterDelegate {
    /**
     * The view showing item (at position), reusing convertView when it isn't null.
     */
    View getView(Object item, int position, View convertView, ViewGroup parent);
}
