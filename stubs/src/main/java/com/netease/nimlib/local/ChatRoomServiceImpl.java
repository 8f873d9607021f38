/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the chat room service.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat rooms made by the app's server. The creator makes managers; the creator and managers
 * change the room's info; who sends to a room is a member of it from then on.
 */
public final class ChatRoomServiceImpl implements ChatRoomService {
    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        ChatRoomImpl room = LocalImServer.rooms.get(roomId);
        return room == null ? Result.<ChatRoomInfo>fail(ResponseCode.RES_ENONEXIST) : Result.<ChatRoomInfo>ok(room);
    }

    /**
     * This stub ignores the query type and the time: it lists members of every role from the
     * first, in insertion order, up to limit. The NIM SDK uses the type to choose which members to
     * fetch and the time as the point to page from.
     */
    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time,
                                                                   int limit) {
        ChatRoomImpl room = LocalImServer.rooms.get(roomId);
        if (room == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        List<ChatRoomMember> members = new ArrayList<>();
        for (Map.Entry<String, MemberType> entry : room.members.entrySet()) {
            if (members.size() >= limit) {
                break;
            }
            members.add(member(entry.getKey(), entry.getValue()));
        }
        return Result.ok(members);
    }

    private static ChatRoomMember member(String account, MemberType type) {
        UserInfoImpl user = LocalImServer.account(account, false).user;
        return new ChatRoomMemberImpl(account, user.getName(), user.getAvatar(), type);
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        ChatRoomImpl room = LocalImServer.rooms.get(option.getRoomId());
        String me = LocalImServer.currentAccount();
        if (room == null || LocalImServer.account(option.getAccount(), false) == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        if (me == null || room.members.get(me) != MemberType.CREATOR
                || room.members.get(option.getAccount()) == MemberType.CREATOR) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        MemberType type = isAdd ? MemberType.ADMIN : MemberType.NORMAL;
        room.members.put(option.getAccount(), type);
        return Result.ok(member(option.getAccount(), type));
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        MessageImpl m = (MessageImpl) message;
        LocalImServer.Account me = LocalImServer.me();
        ChatRoomImpl room = LocalImServer.rooms.get(m.getSessionId());
        if (me == null || room == null) {
            m.setStatus(MsgStatusEnum.fail);
            return Result.fail(me == null ? ResponseCode.RES_FORBIDDEN : ResponseCode.RES_ENONEXIST);
        }
        if (!room.members.containsKey(me.id)) {
            room.members.put(me.id, MemberType.NORMAL);
        }
        m.setFromAccount(me.id);
        m.setDirect(MsgDirectionEnum.Out);
        m.setTime(LocalImServer.now());
        if (m.getAttachment() instanceof FileAttachment) {
            m.setAttachStatus(AttachStatusEnum.transferred);
        }
        m.setStatus(MsgStatusEnum.success);
        if (resend) {
            LocalImServer.remove(room.messages, m.getUuid());
        }
        LocalImServer.store(room.messages, m.toRecord(false));
        if (LocalImServer.isClient(me)) {
            LocalImServer.observers.status.fire(m);
        }
        return Result.ok(null);
    }

    /**
     * This stub applies only the name and the announcement and ignores needNotify and
     * notifyExtension, so no room notification goes out; the NIM SDK notifies the room when
     * needNotify is true.
     */
    @Override
    public InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify,
                                                 Map<String, Object> notifyExtension) {
        ChatRoomImpl room = LocalImServer.rooms.get(roomId);
        if (room == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        MemberType role = room.members.get(LocalImServer.currentAccount());
        if (role != MemberType.CREATOR && role != MemberType.ADMIN) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (info.getName() != null) {
            room.name = info.getName();
        }
        if (info.getAnnouncement() != null) {
            room.announcement = info.getAnnouncement();
        }
        return Result.ok(null);
    }
}
