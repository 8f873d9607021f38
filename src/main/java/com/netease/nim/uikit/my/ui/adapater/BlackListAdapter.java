/*
 * Shows each user as a row with their name and a circular avatar loaded through GlideUtil.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class BlackListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public BlackListAdapter(@Nullable List<UserInfo> data) {
        super(R.layout.im_item_black_list, data);
    }

    /**
     * Runs for every row bound; the avatar is reloaded from item.getAvatar() each time.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        helper.setText(R.id.mTvNick, item.getName());
        ImageView mIvAvatar = helper.getView(R.id.mIvAvatar);
        GlideUtil.loadImageCircle(mContext, mIvAvatar, item.getAvatar());
    }


}
