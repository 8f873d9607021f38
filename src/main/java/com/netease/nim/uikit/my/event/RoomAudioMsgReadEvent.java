/*
 * Carries one message UUID string, set once by the constructor.
 */
package com.netease.nim.uikit.my.event;

public class RoomAudioMsgReadEvent {
    public String msgUuId;

    public RoomAudioMsgReadEvent(String msgUuId) {
        this.msgUuId = msgUuId;
    }
}
