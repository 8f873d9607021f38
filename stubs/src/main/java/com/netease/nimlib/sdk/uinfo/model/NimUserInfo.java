/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.uinfo.model.NimUserInfo
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.uinfo.model;

/** A user's profile as the cloud keeps it. */
public interface NimUserInfo extends UserInfo {
}
