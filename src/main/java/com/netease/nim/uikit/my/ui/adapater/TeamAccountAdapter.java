/*
 * Renders team member cells in which each item is either a real member or one of two action tiles,
 * chosen by item.type. convert binds the header image and name for each row and attaches a click
 * handler to the image only. That handler forwards to the single OnClickListener given through
 * setOnClickListener: the add tile calls onAdd, the delete tile calls onDelete, and any other type
 * calls onDetail with the member's account. Clicks are silently dropped while no listener is set.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class TeamAccountAdapter extends BaseQuickAdapter<TeamMemberBean, BaseViewHolder> {

    /**
     * Null until setOnClickListener is called; each click handler reads it at click time, so a
     * listener set after binding still receives clicks.
     */
    OnClickListener onClickListener;
    /**
     * Values of TeamMemberBean.type that turn a row into an action tile; any other value, such as
     * 0, is rendered as a member.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;

    public TeamAccountAdapter(@Nullable List<TeamMemberBean> data) {
        super(R.layout.im_msg_item_team_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMemberBean item) {
        ImageView ivHeader = helper.getView(R.id.imageViewHeader);
        TextView tvAccount = helper.getView(R.id.textViewName);

        if (TYPE_ADD == item.type) {
            ivHeader.setImageResource(R.drawable.im_msg_team_member_add);
            // Cleared explicitly because views are recycled; a cell reused from a member row would
            // otherwise keep that member's name.
            tvAccount.setText("");
            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onAdd();
                    }
                }
            });
        }
        else if (TYPE_DELETE == item.type) {
            ivHeader.setImageResource(R.drawable.im_msg_team_member_delete);
            tvAccount.setText("");
            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onDelete();
                    }
                }
            });
        }
        else {
            // A null avatar or nickname is replaced with "" on the bean itself, so later reads of
            // the bean see "" rather than null.
            if (TextUtils.isEmpty(item.avatar)) {
                item.avatar = "";
            }
            GlideUtil.loadImageCircle(mContext, ivHeader, item.avatar);

            if (TextUtils.isEmpty(item.nickName)) {
                item.nickName = "";
            }
            tvAccount.setText(item.nickName);
            // The listener captures item, so the account passed is the one from the bean bound in
            // this convert call.
            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onDetail(item.account);
                    }
                }
            });
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onAdd();
        void onDelete();
        void onDetail(String account);
    }
}
