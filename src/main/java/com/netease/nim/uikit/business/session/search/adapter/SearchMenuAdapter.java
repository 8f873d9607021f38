/*
 * Lists search menu entries, binding each item's title into the single text view of its row
 * layout; all other behaviour comes from BaseQuickAdapter.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.bean.SearchMenuItem;

import java.util.List;

public class SearchMenuAdapter extends BaseQuickAdapter<SearchMenuItem, BaseViewHolder> {
    public SearchMenuAdapter(@Nullable List<SearchMenuItem> data) {
        super(R.layout.im_msg_item_search_msg_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMenuItem item) {
        helper.setText(R.id.tv_search_menu, item.title);
    }
}
