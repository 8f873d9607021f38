/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** Who may change the team's extension. */
public enum TeamExtensionUpdateModeEnum {
    All
}
