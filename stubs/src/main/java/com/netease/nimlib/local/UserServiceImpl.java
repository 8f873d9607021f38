/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the user profile service.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/** Users' profiles; unknown accounts are left out. */
public final class UserServiceImpl implements UserService {
    @Override
    public NimUserInfo getUserInfo(String account) {
        LocalImServer.Account a = LocalImServer.account(account, false);
        return a == null ? null : a.user;
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> infos = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                NimUserInfo info = getUserInfo(account);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Result.ok(getUserInfoList(accounts));
    }
}
