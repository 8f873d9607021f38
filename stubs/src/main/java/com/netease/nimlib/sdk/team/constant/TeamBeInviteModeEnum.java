/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** Whether the invited must agree. */
public enum TeamBeInviteModeEnum {
    NoAuth
}
