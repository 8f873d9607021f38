/*
 * Shows each team with its icon and name, and a divider line under every row except the last.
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
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class MyTeamAdapter extends BaseQuickAdapter<Team, BaseViewHolder> {

    public MyTeamAdapter(@Nullable List<Team> data) {
        super(R.layout.im_item_my_team, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Team item) {

        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);

        // A team with no icon URL shows the default group image instead of loading through
        // GlideUtil.
        if (TextUtils.isEmpty(item.getIcon())) {
            iv_avatar.setImageResource(R.drawable.nim_avatar_group);
        } else {
            GlideUtil.loadImageCircle(mContext, iv_avatar, item.getIcon());
        }

        tv_name.setText(item.getName());


        View v_line = helper.getView(R.id.v_line);


        // Example with 3 teams: rows at positions 0 and 1 keep the line, and position 2 reaches
        // size minus 1 and hides it. The line is set on every bind, so recycled views never keep a
        // stale state.
        if (helper.getAdapterPosition() >= mData.size() - 1) {
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }


    }


}
