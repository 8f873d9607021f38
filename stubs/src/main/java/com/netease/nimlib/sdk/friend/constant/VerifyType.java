/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.friend.constant.VerifyType
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.friend.constant;

/** How a friend is added: at once, or by a request the other accepts. */
public enum VerifyType {
    DIRECT_ADD, VERIFY_REQUEST
}
