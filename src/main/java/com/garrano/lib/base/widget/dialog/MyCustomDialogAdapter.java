/*
 * Binds each CustomDialogItem to one row of base_item_custom_dialog, setting the row's title text
 * and its colour.
 */
package com.garrano.lib.base.widget.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.R;

import java.util.List;

/**
 * 弹框列表适配器，每项显示标题
 */
public class MyCustomDialogAdapter extends BaseQuickAdapter<CustomDialogItem, BaseViewHolder> {

    public MyCustomDialogAdapter(List<CustomDialogItem> data) {
        super(R.layout.base_item_custom_dialog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomDialogItem item) {
        helper.setText(R.id.tv_item_title, item.title);
        // titleColor is used as a colour resource id, not as a colour value, so it must name an
        // existing resource.
        helper.setTextColor(R.id.tv_item_title, mContext.getResources().getColor(item.titleColor));
    }
}
