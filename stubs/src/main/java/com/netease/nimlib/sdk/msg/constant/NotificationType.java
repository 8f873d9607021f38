/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.constant.NotificationType
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Kind of a team notification message. */
public enum NotificationType {
    InviteMember, SUPER_TEAM_INVITE
}
