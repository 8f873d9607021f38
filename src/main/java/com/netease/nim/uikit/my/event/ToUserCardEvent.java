/*
 * Holds one public sessionId string, null until a caller assigns it.
 */
package com.netease.nim.uikit.my.event;

public class ToUserCardEvent {
    public String sessionId;
}
