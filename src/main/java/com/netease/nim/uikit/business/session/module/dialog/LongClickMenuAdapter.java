/*
 * Binds each long-press menu entry into a grid cell, putting the bean's icon into the image view
 * and its title into the text view.
 */
package com.netease.nim.uikit.business.session.module.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;

import java.util.List;

public class LongClickMenuAdapter extends BaseQuickAdapter<LongClickMenuBean, BaseViewHolder> {
    public LongClickMenuAdapter(@Nullable List<LongClickMenuBean> data) {
        super(R.layout.im_pop_msg_long_click_menu_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LongClickMenuBean item) {
        ImageView imageView = helper.getView(R.id.tv_long_click_icon);
        TextView textView = helper.getView(R.id.tv_long_click_title);
        // The icon field is used as a drawable resource id.
        imageView.setImageResource(item.icon);
        textView.setText(item.title);
    }
}
