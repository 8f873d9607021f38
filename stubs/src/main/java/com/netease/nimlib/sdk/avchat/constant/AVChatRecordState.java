/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.avchat.constant.AVChatRecordState
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.avchat.constant;

/** How a call ended, as its record message tells. */
public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
