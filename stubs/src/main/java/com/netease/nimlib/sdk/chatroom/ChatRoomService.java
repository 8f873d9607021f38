/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.ChatRoomService
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;

import java.util.List;
import java.util.Map;

/** Chat rooms, which the app's server makes ({@code LocalImServer.createChatRoom}). */
public interface ChatRoomService {
    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);

    /** Members in the order they came, up to limit. */
    InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time,
                                                            int limit);

    /** The creator makes an account a manager, or a plain member again. */
    InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option);

    /** Sends to the room; the sender counts as a member from then on. */
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);

    InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify,
                                          Map<String, Object> notifyExtension);
}
