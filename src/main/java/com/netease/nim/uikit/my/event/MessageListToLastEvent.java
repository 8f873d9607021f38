/*
 * Carries one message's UUID string, supplied through the constructor.
 */
package com.netease.nim.uikit.my.event;

//滑动到指定消息位置
public class MessageListToLastEvent {
    public String msgUuId;

    public MessageListToLastEvent(String msgUuId) {
        this.msgUuId = msgUuId;
    }

}
