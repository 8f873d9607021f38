/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Sending state of a message, and whether a received one was read. */
public enum MsgStatusEnum {
    sending, success, fail, read
}
