/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.uinfo.model.UserInfo
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.uinfo.model;

/** What any user shows: account, name and avatar. */
public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
