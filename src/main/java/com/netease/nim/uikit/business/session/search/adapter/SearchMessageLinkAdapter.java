/*
 * Lists links found by a chat search. Each LinkItem pairs a link string with the message it came
 * from. convert draws that message's sender avatar, name and time around the link string. Team
 * sessions show the sender's name within the team; other sessions show the user display name.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.bean.LinkItem;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class SearchMessageLinkAdapter extends BaseQuickAdapter<LinkItem, BaseViewHolder> {

    public SearchMessageLinkAdapter(List<LinkItem> data) {
        super(R.layout.im_msg_item_search_msg_link, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, LinkItem linkItem) {
        // Every sender and time field is read from this wrapped message, so it must not be null.
        IMMessage item = linkItem.message;
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_msg_send_avatar);
        TextView tvNick = (TextView) holder.getView(R.id.tv_msg_send_nick);
        TextView tvContent = (TextView) holder.getView(R.id.tv_msg_send_content);
        TextView tvTime = (TextView) holder.getView(R.id.tv_msg_send_time);
        GlideUtil.loadImageCircle(mContext, ivAvatar,
                SessionUtil.getAvatar(item.getFromAccount()));
        if (item.getSessionType() == SessionTypeEnum.Team) {
            tvNick.setText(TeamHelper.getTeamMemberDisplayName(item.getSessionId(), item.getFromAccount()));
        } else {
            tvNick.setText(UserInfoHelper.getUserDisplayName(item.getFromAccount()));
        }
        // Shows the stored link text, not the message's full content.
        tvContent.setText(linkItem.linkStr);
        tvTime.setText(TimeUtil.getTimeShowString(item.getTime(), true));

    }

}
