/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

/** A chat room's name, announcement and the extension its creator's server gave it. */
public interface ChatRoomInfo {
    String getName();

    String getAnnouncement();

    Map<String, Object> getExtension();
}
