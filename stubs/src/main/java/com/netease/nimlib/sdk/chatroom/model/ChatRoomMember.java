/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

/** A member of a chat room, with the name and avatar of the user's profile. */
public interface ChatRoomMember {
    String getAccount();

    String getNick();

    String getAvatar();

    MemberType getMemberType();
}
