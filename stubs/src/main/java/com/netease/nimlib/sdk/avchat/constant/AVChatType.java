/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.avchat.constant.AVChatType
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.avchat.constant;

/** Kind of a call. */
public enum AVChatType {
    AUDIO(1), VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
