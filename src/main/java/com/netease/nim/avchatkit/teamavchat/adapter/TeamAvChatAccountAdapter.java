/*
 * List adapter for a multi-party audio/video call that shows each participant's NimUserInfo as a
 * round avatar, one row per user.
 */
package com.netease.nim.avchatkit.teamavchat.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.avchatkit.R;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

/**
 * @Description 多人音视频头像adapter
 */
public class TeamAvChatAccountAdapter extends BaseQuickAdapter<NimUserInfo, BaseViewHolder> {

  public TeamAvChatAccountAdapter(@Nullable List<NimUserInfo> data) {
    super(R.layout.im_my_team_avchat_account, data);
  }

  @Override protected void convert(BaseViewHolder helper, NimUserInfo item) {
    ImageView ivTeamAvchatAccount = helper.getView(R.id.iv_team_avchat_account);
    // Loads the user's avatar URL into the row's ImageView cropped to a circle, using the
    // adapter's context.
    GlideUtil.loadImageCircle(mContext,ivTeamAvchatAccount,item.getAvatar());
  }
}
