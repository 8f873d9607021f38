/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.SystemMessageType
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Kind of a system message. */
public enum SystemMessageType {
    AddFriend
}
