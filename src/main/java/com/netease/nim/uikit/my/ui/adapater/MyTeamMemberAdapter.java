/*
 * Shows team members with an optional section-letter header, nickname and avatar. The "everyone"
 * entry gets a fixed icon in place of a loaded avatar.
 */
package com.netease.nim.uikit.my.ui.adapater;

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

/**
 * 群成员适配器
 */
public class MyTeamMemberAdapter extends BaseQuickAdapter<TeamMemberBean, BaseViewHolder> {


    public MyTeamMemberAdapter(@Nullable List<TeamMemberBean> data) {
        super(R.layout.im_msg_item_my_team_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMemberBean item) {
        //设置item


        TextView tv_letter = helper.getView(R.id.tv_letter);
        ImageView iv_msg_send_avatar = helper.getView(R.id.iv_msg_send_avatar);
        TextView tv_msg_send_nick = helper.getView(R.id.tv_msg_send_nick);

        // isShowLetter is set only on the first member of each letter section, so a header shows
        // once per section.
        if (item.isShowLetter) {
            tv_letter.setVisibility(View.VISIBLE);
            tv_letter.setText(item.letter);
        } else {
            tv_letter.setVisibility(View.GONE);
        }
        tv_msg_send_nick.setText(item.nickName);


        // The "everyone" entry has no avatar URL, so a built-in drawable is used for it.
        if (item.isAitAll) {
            iv_msg_send_avatar.setImageResource(R.drawable.nim_ic_ait_all);
        } else {
            // Unlike the other adapters, this loads the avatar without circle cropping.
            GlideUtil.loadImage(mContext, iv_msg_send_avatar, item.avatar);
        }


    }


}
