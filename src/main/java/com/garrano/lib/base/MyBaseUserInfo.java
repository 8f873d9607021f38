/*
 * Holds the login account and avatar in static fields shared across the process, with login state
 * derived from whether the account is non-empty.
 */
package com.garrano.lib.base;

import android.text.TextUtils;

public class MyBaseUserInfo {


    public static String mAccount;
    public static String mAvatar;



    public static void setLoginAccount(String loginAccount) {
        MyBaseUserInfo.mAccount = loginAccount;
    }


    /**
     * 是否登录
     */
    public static boolean isLogin() {
        // TextUtils.isEmpty is true for both null and "", so either value means logged out.
        return !TextUtils.isEmpty(mAccount);
    }

    /**
     * 获取账号，未登录时返回"0"
     */
    public static String getAccount() {
        if (!TextUtils.isEmpty(mAccount)) {
            return mAccount;
        } else {
            return "0";
        }

    }

    public static void setAvatar(String newAvatar) {
        mAvatar = newAvatar;
    }
}
