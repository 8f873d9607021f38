/*
 * Binds each new-friend request to a row. Every bind loads the avatar as a circle and sets the
 * nickname. It then shows either the "see" view or a status label, depending on the request's
 * system-message status.
 */
package com.alnoria.im.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;
import com.alnoria.bean.RnNewFriendBean;

import java.util.List;

public class ImNewFriendAdapter extends BaseQuickAdapter<RnNewFriendBean, BaseViewHolder> {
    public ImNewFriendAdapter(@Nullable List<RnNewFriendBean> data) {
        super(R.layout.im_item_new_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RnNewFriendBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        View tvSee = helper.getView(R.id.tv_see);
        TextView tvState = helper.getView(R.id.tv_state);

        GlideUtil.loadImageCircle(mContext, ivAvatar, item.avatar);
        helper.setText(R.id.tv_nick, item.nick);
        // Both optional views are hidden before the state check, so a recycled row never keeps the
        // view from the item it showed before. A state outside the four handled ones leaves both
        // hidden.
        tvSee.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);

        // An untouched request (init) shows only the see view. Passed, declined and expired each
        // show the label instead, with their own fixed text.
        if (SystemMessageStatus.init == item.state) {
            tvSee.setVisibility(View.VISIBLE);
        } else if (SystemMessageStatus.passed == item.state) {
            tvState.setText("已通过");
            tvState.setVisibility(View.VISIBLE);
        } else if (SystemMessageStatus.declined == item.state) {
            tvState.setText("已拒绝");
            tvState.setVisibility(View.VISIBLE);
        } else if (SystemMessageStatus.expired == item.state) {
            tvState.setText("已过期");
            tvState.setVisibility(View.VISIBLE);
        }
    }
}
