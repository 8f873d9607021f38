/*
 * Binds rows of team members, each with an optional letter header, a nickname and an avatar. Rows
 * flagged isAitAll show a fixed drawable instead of loading an avatar for an account.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.my.bean.TeamMemberBean;

import java.util.List;

public class SearchTeamMemberAdapter extends BaseQuickAdapter<TeamMemberBean, BaseViewHolder> {

    public SearchTeamMemberAdapter(@Nullable List<TeamMemberBean> data) {
        super(R.layout.im_msg_item_search_msg_team_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMemberBean item) {

        TextView tvLetter = helper.getView(R.id.tv_letter);
        HeadImageView ivAvatar = helper.getView(R.id.iv_msg_send_avatar);
        TextView tvNick = helper.getView(R.id.tv_msg_send_nick);

        // Only rows with isShowLetter set show the letter. The others hide it explicitly so a
        // recycled view does not keep an earlier row's header.
        if (item.isShowLetter) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(item.letter);
        } else {
            tvLetter.setVisibility(View.GONE);
        }

        tvNick.setText(item.nickName);
        // Resets the recycled avatar view before either branch sets its image, so that a previous
        // row's picture is cleared first.
        ivAvatar.resetImageView();
        if (item.isAitAll) {
            ivAvatar.setImageResource(R.drawable.nim_ic_ait_all);
        } else {
            ivAvatar.loadBuddyAvatar(item.getAccount());
        }
    }

}
