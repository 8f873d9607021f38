/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the login service.
 */
package com.netease.nimlib.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * Login of this client. An account's first login sets its token (a new account is made with it);
 * later logins need the same token. An empty account or token, or another token, fails with 302.
 */
public final class AuthServiceImpl implements AuthService {
    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return Result.fail(ResponseCode.RES_EPASSWORD);
        }
        LocalImServer.Account account = LocalImServer.account(info.getAccount(), true);
        if (account.token == null) {
            account.token = info.getToken();
        } else if (!account.token.equals(info.getToken())) {
            return Result.fail(ResponseCode.RES_EPASSWORD);
        }
        LocalImServer.client = account.id;
        LocalImServer.observers.online.fire(StatusCode.LOGINED);
        for (CustomNotification notification : account.waitingNotifications) {
            LocalImServer.observers.custom.fire(notification);
        }
        account.waitingNotifications.clear();
        return Result.ok(info);
    }

    @Override
    public void logout() {
        if (LocalImServer.client != null) {
            LocalImServer.client = null;
            LocalImServer.observers.online.fire(StatusCode.UNLOGIN);
        }
    }
}
