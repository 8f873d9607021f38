/*
 * Binds PersonalMomentBottomMenuItem entries to one fixed row layout, each row showing the item's
 * icon resource and its title.
 */
package com.telvimex.module.media.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.PersonalMomentBottomMenuItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PersonalMomentBottomMenuAdapter extends BaseQuickAdapter<PersonalMomentBottomMenuItem, BaseViewHolder> {

    public  PersonalMomentBottomMenuAdapter(@Nullable List<PersonalMomentBottomMenuItem> data) {
        super(R.layout.media_item_personal_moment_bottom_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalMomentBottomMenuItem item) {

        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_title = helper.getView(R.id.tv_title);
        iv_icon.setImageResource(item.icon);
        tv_title.setText(item.title);
    }
}
