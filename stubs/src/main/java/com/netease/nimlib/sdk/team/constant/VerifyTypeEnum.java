/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.constant.VerifyTypeEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.constant;

/** How one joins a team by applying. */
public enum VerifyTypeEnum {
    Free
}
