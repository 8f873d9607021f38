/*
 * Minimal user record with account, avatar and nickname as plain public fields.
 */
package com.netease.nim.uikit.my.bean;

public class MyNimUserInfo {
    //账号
    public String account;
    //头像
    public String avatar;
    //昵称
    public String nickName;

}
