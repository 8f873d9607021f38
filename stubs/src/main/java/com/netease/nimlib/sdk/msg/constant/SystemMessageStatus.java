/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Answer state of a system message (a friend request). */
public enum SystemMessageStatus {
    init, passed, declined, expired
}
