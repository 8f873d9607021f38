/*
 * Wraps one IMMessage in a public field that the constructor leaves null.
 */
package com.netease.nim.uikit.my.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class DeleteMessageEvent {
    public IMMessage message;

    public DeleteMessageEvent() {
    }
}
