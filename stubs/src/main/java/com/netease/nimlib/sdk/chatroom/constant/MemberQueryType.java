/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom.constant;

/** Which members of a room a query reads: NORMAL reads the fixed ones (creator, managers, members). */
public enum MemberQueryType {
    NORMAL
}
