/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Kind of a message. */
public enum MsgTypeEnum {
    text, image, audio, video, location, file, avchat, notification, tip, custom
}
