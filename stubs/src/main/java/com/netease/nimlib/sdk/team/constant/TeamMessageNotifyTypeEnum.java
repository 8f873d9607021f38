/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** Whether a member is alerted of the team's messages. */
public enum TeamMessageNotifyTypeEnum {
    All, Mute
}
