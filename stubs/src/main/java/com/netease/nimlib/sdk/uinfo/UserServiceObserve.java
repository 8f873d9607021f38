/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.uinfo.UserServiceObserve
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/** Profiles that changed. */
public interface UserServiceObserve {
    void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register);
}
