/*
 * Lists messages found by a chat search. Each row shows the sender's circular avatar, display
 * name, a one-line content summary and the time. convert resolves the name and asks getContent for
 * the summary. Media and custom attachments become bracketed labels, with a duration or name
 * appended. Text messages go through setTextView, which renders emoticons and colours the first
 * match of the search key. notifiDdata swaps in a new key and redraws every row, so the highlights
 * follow the new query.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.session.attachment.ChatRoomAttachment;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;

import java.util.List;

public class SearchMessageAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

    public SearchMessageAdapter(List<IMMessage> data, String searchKey) {
        super(R.layout.im_msg_item_search_msg, data);
        mSearchKey = searchKey;

    }

    /**
     * The current query; it is read while rows are bound, so it must be set before drawing.
     */
    String mSearchKey;

    public void notifiDdata(String searchKey) {
        mSearchKey = searchKey;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, IMMessage item) {
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_msg_send_avatar);
        TextView tvNick = (TextView) holder.getView(R.id.tv_msg_send_nick);
        TextView tvContent = (TextView) holder.getView(R.id.tv_msg_send_content);
        TextView tvTime = (TextView) holder.getView(R.id.tv_msg_send_time);
        GlideUtil.loadImageCircle(mContext, ivAvatar,
                SessionUtil.getAvatar(item.getFromAccount()));
        // Team messages use the member's name within that team, keyed by session id; all other
        // sessions use the user's general display name.
        if (item.getSessionType() == SessionTypeEnum.Team) {
            tvNick.setText(TeamHelper.getTeamMemberDisplayName(item.getSessionId(), item.getFromAccount()));
        } else {
            tvNick.setText(UserInfoHelper.getUserDisplayName(item.getFromAccount()));
        }
        tvContent.setText(getContent(item, mContext));
        tvTime.setText(TimeUtil.getTimeShowString(item.getTime(), true));

    }

    public SpannableString getContent(IMMessage item, Context context) {
        String desc;
        // Attachment classes are tested first, in this order, so a matching attachment decides the
        // label before the message type is checked.
        if (item.getAttachment() instanceof ImageAttachment) {
            desc = "[图片]";
        } else if (item.getAttachment() instanceof VideoAttachment) {
            // Duration is in milliseconds, divided by 1000 and cut to whole seconds before
            // formatting; for example, 65400 ms becomes 65 s.
            desc = new StringBuffer().append("[视频]").append(" ").append(TimeUtil.secToTime((int) (((VideoAttachment) item.getAttachment()).getDuration() / 1000))).toString();
        } else if (item.getAttachment() instanceof CollectionAttachment) {
            desc = new StringBuffer().append("[藏品消息]").append(" ").append(((CollectionAttachment) item.getAttachment()).goodsname).toString();
        } else if (item.getAttachment() instanceof AudioAttachment) {
            desc = new StringBuffer().append("[语音]").append(" ").append(TimeUtil.secToTime((int) (((AudioAttachment) item.getAttachment()).getDuration() / 1000))).toString();
        } else if (item.getAttachment() instanceof ChatRoomAttachment) {
            desc = new StringBuffer().append("[聚英阁]").append(" ").append(((ChatRoomAttachment) item.getAttachment()).chatRoomName).toString();
        } else if (item.getMsgType() == MsgTypeEnum.text) {
            // Text messages return their own styled string instead of a plain label.
            return setTextView(item, context);
        } else if (item.getMsgType() == MsgTypeEnum.tip) {
            desc = new StringBuffer().append("[提示消息]").toString();
        } else if (item.getMsgType() == MsgTypeEnum.notification) {
            desc = new StringBuffer().append("[通知消息]").toString();
        } else {
            LogUtil.d("未知消息]:  " + item.getMsgType());
            desc = new StringBuffer().append("[未知消息]").toString();
        }
        return new SpannableString(desc);
    }

    public SpannableString setTextView(IMMessage item, Context context) {
        String title = item.getContent();
        // Emoticon codes are replaced with image spans at 0.6 scale before the highlight is added
        // on top.
        SpannableString styleString = MoonUtil.replaceEmoticons(context, title, 0.6f, 0);
        if (!TextUtils.isEmpty(mSearchKey)) {
            // Matching is case-insensitive, and only the first occurrence is coloured, spanning as
            // many characters as the key.
            int startIndex = title.toLowerCase().indexOf(mSearchKey.toLowerCase());
            int endIndex = startIndex + mSearchKey.length();
            if (startIndex < 0) startIndex = 0;
            if (endIndex < 0) endIndex = 0;
            styleString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return styleString;
    }

}
