/*
 * Gives the adapter library's LoadMoreView its layout and the ids of three state views, one of
 * which is shown per state; each id must exist in base_view_load_more.
 */
package com.garrano.lib.base.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.garrano.lib.base.R;

/**
 * 列表加载更多的底部视图：加载中、加载失败和没有更多
 */
public class MySimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.base_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
