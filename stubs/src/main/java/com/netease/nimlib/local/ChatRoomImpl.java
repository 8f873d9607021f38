/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a chat room.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A chat room: info, members with their roles, and the messages sent to it. */
final class ChatRoomImpl implements ChatRoomInfo {
    final String id;
    String name;
    String announcement;
    final Map<String, Object> extension;
    final Map<String, MemberType> members = new LinkedHashMap<>();
    final List<MessageImpl> messages = new ArrayList<>();

    ChatRoomImpl(String id, String name, Map<String, Object> extension) {
        this.id = id;
        this.name = name;
        this.extension = extension;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }
}
