/*
 * Thin subclass that hands the context, data list and delegate unchanged to TAdapter's constructor
 * and adds no behaviour of its own.
 */
package com.netease.nim.uikit.my.file.ui.adapter;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;

import java.util.List;

public class FileBrowserAdapter extends TAdapter {
    public FileBrowserAdapter(Context context, List<?> datas, TAdapterDelegate delegate) {
        super(context, datas, delegate);

    }
}
