/*
 * Shows a chat room notification as a centered line of text, with no avatars, nickname or head
 * image. bindContentView hides both avatars first, then returns early unless the attachment is a
 * MyChatRoomNotificationAttachment. It then widens the container to the window width and builds
 * the text from the operator plus the tip content. The overrides below mark the row as a middle
 * item.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.attachment.MyChatRoomNotificationAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.garrano.lib.base.utils.UIUtil;

public class ChatRoomMsgViewMyTips extends ChatRoomMsgViewHolderBase {
    protected TextView notificationTextView;

    private ConstraintLayout constraintLayout;
    MyChatRoomNotificationAttachment attachment;

    public ChatRoomMsgViewMyTips(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl_room_notice);
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // The avatars are hidden before the attachment checks, so they stay hidden even when the
        // method returns early.
        avatarLeft.setVisibility(View.INVISIBLE);
        avatarRight.setVisibility(View.INVISIBLE);
        if (message.getAttachment() == null) {
            return;
        }
        if (!(message.getAttachment() instanceof MyChatRoomNotificationAttachment)) {
            return;
        }
        attachment = (MyChatRoomNotificationAttachment) message.getAttachment();

        // 解析Notification消息，更改文本内容
        int parentWidth = UIUtil.getWidowsWidth(context);
        // The container is given the window's width and centered gravity, so the text sits in the
        // middle of the screen whichever side the message came from.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(parentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        constraintLayout.setLayoutParams(param);

        StringBuffer sb = new StringBuffer();
        // The current account is compared against the operator, so a null operator falls through
        // to the nickname. When the current user is the operator, the text is "你" followed by
        // contentTips; otherwise it is operatorNick followed by contentTips.
        if (NimUIKitImpl.getAccount().equals(attachment.operator)) {
            sb.append("你");
        } else {
            sb.append(attachment.operatorNick);
        }
        sb.append(attachment.contentTips);

        notificationTextView.setText(sb);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayNick() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }


}
