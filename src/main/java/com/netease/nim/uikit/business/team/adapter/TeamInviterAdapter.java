/*
 * Fills each grid cell of the invited-user list, used by TeamInviteDetailActivity, from a
 * NimUserInfo. The cell uses the nim_advanced_team_invite_item layout and shows a circular avatar
 * and the user's name.
 */
package com.netease.nim.uikit.business.team.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class TeamInviterAdapter extends BaseQuickAdapter<NimUserInfo, BaseViewHolder> {

    public TeamInviterAdapter(@Nullable List<NimUserInfo> data) {
        super(R.layout.nim_advanced_team_invite_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NimUserInfo item) {
        ImageView imageView = helper.getView(R.id.iv_invite_avatar);
        GlideUtil.loadImageCircle(mContext,imageView,item.getAvatar());
        helper.setText(R.id.tv_invite_name,item.getName());
    }
}
