package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * A user's profile (name, avatar) as the UI kit shows it.
 */
public interface UserInfoProvider {
    /** The profile the IM service holds for this account, or null. */
    UserInfo getUserInfo(String account);
}
