/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a chat room message.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A message of a chat room. */
public class ChatRoomMessageImpl extends MessageImpl implements ChatRoomMessage {
    private static final long serialVersionUID = 1L;

    public ChatRoomMessageImpl(String roomId, MsgTypeEnum msgType) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType);
    }

    @Override
    MessageImpl newInstance() {
        return new ChatRoomMessageImpl(getSessionId(), getMsgType());
    }
}
