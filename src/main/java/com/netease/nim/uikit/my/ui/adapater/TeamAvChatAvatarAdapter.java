/*
 * Binds one row per NimUserInfo that shows only the user's avatar, loaded as a circle through
 * GlideUtil into iv_team_avchat_account, with no click handling or other state.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class TeamAvChatAvatarAdapter extends BaseQuickAdapter<NimUserInfo, BaseViewHolder> {

    public TeamAvChatAvatarAdapter(@Nullable List<NimUserInfo> data) {
        super(R.layout.im_my_team_avchat_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NimUserInfo item) {
        ImageView ivHeader = helper.getView(R.id.iv_team_avchat_account);
        GlideUtil.loadImageCircle(mContext, ivHeader, item.getAvatar());
    }
}
