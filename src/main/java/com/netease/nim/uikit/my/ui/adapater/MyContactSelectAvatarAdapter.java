/*
 * Shows only a circular avatar for each contact, loaded from its avatar field through GlideUtil.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class MyContactSelectAvatarAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {


    public MyContactSelectAvatarAdapter(@Nullable List<ContactBean> data) {
        super(R.layout.im_msg_item_contact_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        //设置item

        ImageView iv_avatar = helper.getView(R.id.iv_avatar);

        // Runs every time a row is bound, so a recycled view always gets the avatar of its current
        // contact.
        GlideUtil.loadImageCircle(mContext, iv_avatar, item.avatar);


    }


}
