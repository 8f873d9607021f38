package com.netease.nim.uikit.business.team.helper;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 群成员名称和群操作提示
 */
public class TeamHelper {

    /**
     * A member's name in a team: the nickname set in that team, else the user's display name.
     */
    public static String getTeamMemberDisplayName(String teamId, String account) {
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return UserInfoHelper.getUserDisplayName(account);
    }

    /**
     * As {@link #getTeamMemberDisplayName}, with "你" for the logged-in account.
     */
    public static String getTeamMemberDisplayNameYou(String teamId, String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "你";
        }
        return getTeamMemberDisplayName(teamId, account);
    }

    /**
     * Tells the user that these accounts couldn't be added, each having joined as many teams as
     * it may.
     */
    public static void onMemberTeamNumOverrun(List<String> failedAccounts, Context context) {
        if (failedAccounts == null || failedAccounts.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (String account : failedAccounts) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(UserInfoHelper.getUserDisplayName(account));
        }
        ToastHelper.showToast(context, names + " 加入的群数量已达上限，邀请失败");
    }
}
