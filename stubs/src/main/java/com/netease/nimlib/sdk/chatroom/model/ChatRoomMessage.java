/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A message of a chat room; its session id is the room's id. */
public interface ChatRoomMessage extends IMMessage {
}
