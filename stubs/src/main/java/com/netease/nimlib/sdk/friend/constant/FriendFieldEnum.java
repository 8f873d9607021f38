/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.friend.constant;

/** Fields of a friend that can be changed. */
public enum FriendFieldEnum {
    ALIAS
}
