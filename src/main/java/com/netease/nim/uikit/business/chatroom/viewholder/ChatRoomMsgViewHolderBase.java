package com.netease.nim.uikit.business.chatroom.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A message row that shows chat-room messages as well as session ones. A chat room lists every
 * message on the left, the current user's too (isLeft); the sender's avatar and name come with
 * each row.
 */
public abstract class ChatRoomMsgViewHolderBase extends MsgViewHolderBase {

    /** True for a chat-room message: the row is on the left whoever sent it. */
    protected boolean isLeft;

    public ChatRoomMsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position) {
        isLeft = data instanceof ChatRoomMessage;
        super.convert(holder, data, position);
    }

    @Override
    protected boolean isLeftLayout() {
        return isLeft || isReceivedMessage();
    }

    @Override
    protected boolean shouldDisplayNick() {
        return isLeft ? !isMiddleItem() : super.shouldDisplayNick();
    }

    @Override
    protected String getAvatarUrl() {
        return message instanceof ChatRoomMessage
                ? ChatRoomViewHolderHelper.getAvatar((ChatRoomMessage) message) : super.getAvatarUrl();
    }
}
