/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.TeamTypeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** Kind of a team. */
public enum TeamTypeEnum {
    Advanced
}
