/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Whether a message was sent (Out) or received (In) by the account that holds it. */
public enum MsgDirectionEnum {
    Out, In
}
