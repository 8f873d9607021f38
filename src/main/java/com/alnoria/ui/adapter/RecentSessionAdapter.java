/*
 * Binds recent-session rows: setData fills the title, content and unread badge, setSession loads
 * the avatar and time and tints sticky sessions, and convert then sets the icon driven by
 * ServiceChatManager. Every visibility and background is set on each bind in both directions, so
 * recycled rows do not keep another item's state. The unread badge appears only for items flagged
 * isMyServiceChat that also have unread messages.
 */
package com.alnoria.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;

import java.util.List;

public class RecentSessionAdapter extends BaseQuickAdapter<MsgNotifyManagerItem, BaseViewHolder> {

    public RecentSessionAdapter(@Nullable List<MsgNotifyManagerItem> data) {
        super(R.layout.app_item_msg_notify_manager_chat, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgNotifyManagerItem item) {
        setData(holder, item);
        setSession(holder,item);

        ImageView ivNotTips = holder.getView(R.id.iv_not_tips);
        // The icon is hidden when the contact id belongs to one of my service chat teams and shown
        // otherwise.
        boolean mute = ServiceChatManager.isMyServiceChatTeam(item.recentContact.getContactId());
        if(mute) {
            ivNotTips.setVisibility(View.GONE);
        } else {
            ivNotTips.setVisibility(View.VISIBLE);
        }

    }


    private void setData(BaseViewHolder holder, MsgNotifyManagerItem item) {
        // Concatenating with "" turns a null title or content into the text "null" rather than
        // failing.
        holder.setText(R.id.tv_msg_notify_title, "" + item.title_0);

        holder.setText(R.id.tv_msg_notify_desc, "" + item.content);

        TextView tvUnreadCount = holder.getView(R.id.tv_msg_notify_unread_count);
        // Both conditions are required: an unread count on an item that is not isMyServiceChat
        // keeps the badge hidden.
        if (item.isMyServiceChat && item.unread > 0) {
            tvUnreadCount.setVisibility(View.VISIBLE);
        } else {
            tvUnreadCount.setVisibility(View.GONE);
        }


        // Text and width change only when unread > 0; for example, 150 shows "···", 7 shows "7",
        // and the badge width comes from item.itemUnReadWidth.
        if (item.unread > 0) {
            if (item.unread > 99) {
                tvUnreadCount.setText("···");
            } else {
                tvUnreadCount.setText("" + item.unread);
            }

            ConstraintLayout.LayoutParams mlLayoutParams = (ConstraintLayout.LayoutParams) tvUnreadCount.getLayoutParams();
            mlLayoutParams.width = item.itemUnReadWidth;
            tvUnreadCount.setLayoutParams(mlLayoutParams);
        }
    }



    private void setSession(BaseViewHolder holder, MsgNotifyManagerItem item) {
        ImageView ivIcon = holder.getView(R.id.iv_msg_notify_icon);
        GlideUtil.loadImageCircle(mContext, ivIcon, R.drawable.base_avatar_default_circle, item.avatar);
        View line = holder.getView(R.id.v_line);
        holder.setText(R.id.tv_time, item.time);

        // Stickiness is looked up by contact id and session type; sticky rows get c_f8f3e8, all
        // others c_fff.
        boolean isSticky = SessionUtil.getIsSticky(item.recentContact.getContactId(), item.recentContact.getSessionType());
        holder.getView(R.id.cl_item_notify_chat).setBackgroundColor(mContext.getResources().getColor(isSticky ? R.color.c_f8f3e8 : R.color.c_fff));


    }
}
