/*
 * Renders recommended-friend rows with a circular avatar, name, number and an add button, and
 * forwards avatar and add taps to the listener given in setOnMyItemClickListener. Both the look of
 * the button and whether it forwards a tap depend on the item's isCanAdd flag. The listener field
 * is read when a tap happens, so it has to be set before users can tap rows.
 */
package com.alnoria.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;
import com.alnoria.bean.ReCommendFriendBean;

import java.util.List;

public class ReCommendFriendAdapter extends BaseQuickAdapter<ReCommendFriendBean, BaseViewHolder> {
    OnMyItemClickListener onMyItemClickListener;

    public ReCommendFriendAdapter(@Nullable List<ReCommendFriendBean> data) {
        super(R.layout.app_item_recommend_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReCommendFriendBean item) {
        // The divider is hidden for the last row; with 3 items, position 2 gives 2 >= 2 and hides
        // it, while positions 0 and 1 show it.
        holder.getView(R.id.v_line).setVisibility(holder.getAdapterPosition() >= mData.size() - 1 ? View.GONE : View.VISIBLE);
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvNickname = holder.getView(R.id.tv_nickname);
        TextView tvNumber = holder.getView(R.id.tv_number);
        TextView tvAdd = holder.getView(R.id.tv_add);

        GlideUtil.loadImageCircle(mContext, ivAvatar, item.getImage());

        tvNickname.setText(item.fullname);
        tvNumber.setText("伯乐号: " + item.username);

        // The lambda captures this row's item, so the listener gets the bean bound here.
        ivAvatar.setOnClickListener(v -> {
            onMyItemClickListener.onAvatarClick(item);
        });


        // Rows are recycled, so both branches set text, text color and background to overwrite the
        // state left by a previously bound item.
        if (item.isCanAdd) {
            tvAdd.setText("添加");
            tvAdd.setTextColor(mContext.getResources().getColor(R.color.c_fff));
            tvAdd.setBackground(mContext.getResources().getDrawable(R.drawable.app_shape_r5_d7ae6b));
        } else {
            tvAdd.setText("已发送");
            tvAdd.setTextColor(mContext.getResources().getColor(R.color.c_666));
            tvAdd.setBackgroundColor(mContext.getResources().getColor(R.color.c_fff));
        }

        tvAdd.setOnClickListener(v -> {
            // isCanAdd is checked again at tap time, so a tap is ignored if the flag became false
            // after this row was bound.
            if (item.isCanAdd) {
                onMyItemClickListener.onAddFriend(item);
            }
        });
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public interface OnMyItemClickListener {
        void onAvatarClick(ReCommendFriendBean item);
        void onAddFriend(ReCommendFriendBean item);
    }
}
