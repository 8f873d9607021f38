/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Transfer state of a message's file. */
public enum AttachStatusEnum {
    def, transferring, transferred, fail, cancel
}
