/*
 * Carries one IMMessage, given to the constructor and kept in a public field.
 */
package com.netease.nim.uikit.my.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class UpdateLocalMsgEvent {
    public IMMessage message;

    public UpdateLocalMsgEvent(IMMessage message) {
        this.message = message;
    }
}
