/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a chat room member.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

/** A room member as a query gives it. */
final class ChatRoomMemberImpl implements ChatRoomMember {
    private final String account;
    private final String nick;
    private final String avatar;
    private final MemberType memberType;

    ChatRoomMemberImpl(String account, String nick, String avatar, MemberType memberType) {
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.memberType = memberType;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public MemberType getMemberType() {
        return memberType;
    }
}
