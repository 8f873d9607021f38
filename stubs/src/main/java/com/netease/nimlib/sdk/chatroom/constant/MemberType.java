/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.constant.MemberType
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom.constant;

/** Role of a room member. */
public enum MemberType {
    CREATOR, ADMIN, NORMAL
}
