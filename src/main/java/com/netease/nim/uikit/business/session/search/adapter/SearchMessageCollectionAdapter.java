/*
 * Lists collection messages found by a chat search. Each row shows the sender's avatar, name and
 * the time, plus the collection's type name, goods name and cover image. The sender name comes
 * from team membership for team sessions and from user info otherwise.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class SearchMessageCollectionAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

    public SearchMessageCollectionAdapter(List<IMMessage> data) {
        super(R.layout.im_msg_item_search_msg_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, IMMessage item) {
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_msg_send_avatar);
        TextView tvNick = (TextView) holder.getView(R.id.tv_msg_send_nick);
        TextView tvTime = (TextView) holder.getView(R.id.tv_msg_send_time);
        ImageView cover = (ImageView) holder.getView(R.id.iv_msg_collection_cover);
        TextView tvType = (TextView) holder.getView(R.id.im_msg_tv_collection_type);
        TextView tvName = (TextView) holder.getView(R.id.im_msg_tv_collection_name);
        // The avatar URL is looked up from the sender account and drawn cropped to a circle.
        GlideUtil.loadImageCircle(mContext, ivAvatar,
                SessionUtil.getAvatar(item.getFromAccount()));
        if (item.getSessionType() == SessionTypeEnum.Team) {
            tvNick.setText(TeamHelper.getTeamMemberDisplayName(item.getSessionId(), item.getFromAccount()));
        } else {
            tvNick.setText(UserInfoHelper.getUserDisplayName(item.getFromAccount()));
        }
        // Only a CollectionAttachment fills the type, name and cover views; for any other message
        // those views are left untouched.
        if (item.getAttachment()!= null && item.getAttachment() instanceof CollectionAttachment){
            CollectionAttachment attachment = (CollectionAttachment) item.getAttachment();
            tvType.setText(attachment.getTypename());
            tvName.setText(attachment.goodsname);
            // The cover is loaded from the attachment's cover field, without circle cropping.
            GlideUtil.loadImage(mContext, cover, attachment.cover);
        }
        tvTime.setText(TimeUtil.getTimeShowString(item.getTime(), true));

    }

}
