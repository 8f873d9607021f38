/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Kind of a conversation. */
public enum SessionTypeEnum {
    None, P2P, Team, System, ChatRoom, SUPER_TEAM
}
