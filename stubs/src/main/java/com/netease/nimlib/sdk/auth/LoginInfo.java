/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.auth.LoginInfo
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.auth;

/** An account and its token. */
public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
