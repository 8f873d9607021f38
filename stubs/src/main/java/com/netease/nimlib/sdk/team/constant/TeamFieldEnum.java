/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.TeamFieldEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** Fields of a team that can be set. */
public enum TeamFieldEnum {
    Name, Introduce, Announcement, ICON, Extension, InviteMode, BeInviteMode, TeamUpdateMode,
    TeamExtensionUpdateMode, MaxMemberCount, VerifyType
}
