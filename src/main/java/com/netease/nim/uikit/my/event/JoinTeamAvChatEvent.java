/*
 * Carries a sessionId string, given to the constructor, in a public field.
 */
package com.netease.nim.uikit.my.event;

public class JoinTeamAvChatEvent {
    public String sessionId;

    public JoinTeamAvChatEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
