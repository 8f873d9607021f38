/*
 * Shows one row per complaint type, with its title and a checkbox icon that reflects the item's
 * isSelect flag.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.ComplaintServiceItem;

import java.util.List;

public class ComplaintServiceAdapter extends BaseQuickAdapter<ComplaintServiceItem, BaseViewHolder> {

    public ComplaintServiceAdapter(@Nullable List<ComplaintServiceItem> data) {
        super(R.layout.im_item_complaint_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintServiceItem item) {
        helper.setText(R.id.tv_complaint_type,item.title);

        ImageView iv_complaint_type= helper.getView(R.id.iv_complaint_type);
        // The adapter only reads isSelect and sets no click handler, so the icon changes only when
        // the item changes and the row is bound again.
        iv_complaint_type.setImageResource(item.isSelect?R.drawable.ic_cb_select:R.drawable.ic_cb_normal);

    }
}
