/*
 * Holds one process-wide flag for whether a team call is on. Callers reach it through
 * sharedInstance, and the setter changes only this flag.
 */
package com.netease.nim.avchatkit;

/**
 * Whether a team call is on.
 */
public class TeamAVChatProfile {

    private static final TeamAVChatProfile instance = new TeamAVChatProfile();

    private boolean isTeamAVChatting = false;

    public static TeamAVChatProfile sharedInstance() {
        return instance;
    }

    public boolean isTeamAVChatting() {
        return isTeamAVChatting;
    }

    public void setTeamAVChatting(boolean chatting) {
        isTeamAVChatting = chatting;
    }
}
