/*
 * Binds each PhoneContactBean to one im_item_phone_contact row, showing its name and its number as
 * they stand in the bean.
 */
package com.netease.nim.uikit.my.ui.adapater;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.PhoneContactBean;

import java.util.List;

/**
 * The phone's contacts, one row each with the name and the number.
 */
public class PhoneContactAdapter extends BaseQuickAdapter<PhoneContactBean, BaseViewHolder> {

    public PhoneContactAdapter(@Nullable List<PhoneContactBean> data) {
        // The given list becomes the adapter's data, and the annotation allows null.
        super(R.layout.im_item_phone_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneContactBean item) {
        // No cleaning happens here; the number is already stripped when readContacts builds the
        // bean.
        helper.setText(R.id.tv_phone_contact_name, item.name);
        helper.setText(R.id.tv_phone_contact_phone, item.phone);
    }
}
