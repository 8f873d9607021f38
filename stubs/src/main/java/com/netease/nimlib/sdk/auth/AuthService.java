/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.auth.AuthService
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Login of this client. An account's first login sets its token; later logins need the same
 * token, else (or with an empty one) they fail with code 302.
 */
public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
