/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** Who may invite members: the owner and managers, or all. */
public enum TeamInviteModeEnum {
    Manager, All
}
