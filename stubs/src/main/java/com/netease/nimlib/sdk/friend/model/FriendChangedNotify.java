/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.friend.model.FriendChangedNotify
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.friend.model;

/** Tells that the logged-in account's friends changed. */
public class FriendChangedNotify {
}
