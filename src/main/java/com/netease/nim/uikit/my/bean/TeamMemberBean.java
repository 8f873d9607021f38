/*
 * Team member row for list screens: team id, nickname, avatar, account and a role type, plus the
 * pinyin, letter and @-all flag used when the list is shown. nickName, avatar and account default
 * to empty strings.
 */
package com.netease.nim.uikit.my.bean;

import android.text.TextUtils;

import com.netease.nim.uikit.business.team.helper.TeamHelper;

import java.io.Serializable;

public class TeamMemberBean implements Serializable {
    //群聊ID
    public String teamId;
    //昵称
    public String nickName = "";
    //头像
    public String avatar = "";
    //账号
    public String account = "";
    //type 0-普通会员；1-高级会员；2-高级管理员；3-管理员；4-群主
    public int type;

    //以下为转化后显示所需内容
    public String pinyin;
    public String letter;
    public boolean isShowLetter;
    //是否是@所有人
    public boolean isAitAll;

    public TeamMemberBean() {
    }


    /**
     * The nickname comes from TeamHelper's display name for this account in the given team, and
     * icon becomes the avatar.
     */
    public TeamMemberBean(String teamId, String account, String icon) {
        this.account = account;
        nickName = TeamHelper.getTeamMemberDisplayName(teamId, account);
        avatar = icon;
    }

    public String getAccount() {
        // Replaces a null or empty account with "" and stores it, so later reads of the field are
        // non-null too.
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        return account;
    }
}
