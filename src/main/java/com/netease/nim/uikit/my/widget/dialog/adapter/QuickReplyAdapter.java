/*
 * Binds each QuickReplyItem to the im_item_quick_reply row, filling its text view and choosing its
 * check drawable. Because convert reads isSelect on each bind, a caller that changes that flag
 * must notify the adapter to redraw the row.
 */
package com.netease.nim.uikit.my.widget.dialog.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.QuickReplyItem;

import java.util.List;

/**
 * The quick-reply texts, each with a check mark drawn from the item's isSelect on every bind.
 */
public class QuickReplyAdapter extends BaseQuickAdapter<QuickReplyItem, BaseViewHolder> {

    public QuickReplyAdapter(@Nullable List<QuickReplyItem> data) {
        super(R.layout.im_item_quick_reply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickReplyItem item) {
        helper.setText(R.id.tv_quick_reply_content, item.content);
        // Both drawables are set on every bind so that a recycled row never keeps the mark of the
        // item it showed before.
        helper.setImageResource(R.id.iv_quick_reply_select,
                item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);
    }
}
