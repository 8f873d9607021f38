package com.netease.nim.uikit.business.chatroom.viewholder;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * What the chat-room rows show of a message's sender.
 */
public class ChatRoomViewHolderHelper {

    /** The avatar URL of the message's sender, or "" when the IM service knows none. */
    public static String getAvatar(ChatRoomMessage message) {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        return userInfo == null || userInfo.getAvatar() == null ? "" : userInfo.getAvatar();
    }
}
