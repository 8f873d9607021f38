/*
 * Binds each LongClickMenuBean to one row of the long-click menu, showing its title and a divider
 * line beneath it; the divider is hidden on the final row.
 */
package com.netease.nim.uikit.my.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.dialog.LongClickMenuBean;

import java.util.List;

public class LongClickListMenuAdapter extends BaseQuickAdapter<LongClickMenuBean, BaseViewHolder> {
    public LongClickListMenuAdapter(@Nullable List<LongClickMenuBean> data) {
        super(R.layout.im_pop_msg_long_click_list_menu_item, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, LongClickMenuBean folderBean) {
        View vGuiUnderline = viewHolder.getView(R.id.v_line);
        // With three items, position 2 meets 2 >= 3 - 1, so only that row hides its line;
        // INVISIBLE keeps the line's space so every row keeps the same height.
        if (viewHolder.getAdapterPosition() >= (mData.size() - 1)) {
            //隐藏最后一个item的分割线
            vGuiUnderline.setVisibility(View.INVISIBLE);
        } else {
            vGuiUnderline.setVisibility(View.VISIBLE);
        }
        TextView mTitle = viewHolder.getView(R.id.tv_long_click_title);
        mTitle.setText(folderBean.title);
    }
}
