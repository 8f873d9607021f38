/*
 * Joins a team by ID and opens its chat screen, reporting each outcome through logs and toasts.
 */
package com.netease.nim.uikit.my.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;

public class TeamUtil {
    /**
     * 加入或者进入群
     */
    public static void joinTeam(Context context, String teamId){

        // An empty or null ID returns without a request or any feedback.
        if(TextUtils.isEmpty(teamId)){
            return;
        }

        // Applies with no postscript; on success the team message screen opens at once.
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, null).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                LogUtil.d("join Team onSuccess");
                TeamMessageActivity.start(context, teamId, null, null, null);
            }

            @Override
            public void onFailed(int code) {
                // Per the logs, 808 means the application awaits approval, and 809 means the user
                // is already a member, which opens the chat as success does. 806 reports a full
                // team; any other code or an exception shows a generic failure toast.
                if (code == 808) {
                    LogUtil.d("join Team 仅仅是申请成功");
                    ToastUtil.showToast("申请成功等待群主通过");
                } else if (code == 809) {
                    TeamMessageActivity.start(context, teamId, null, null, null);
                    LogUtil.d("join Team 已经在群里");
                } else if (code == 806) {
                    LogUtil.d("join Team 群人数已达上限");
                    ToastUtil.showToast("群人数已达上限");
                } else {
                    ToastUtil.showToast("进入失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d("join Team onException");
                ToastUtil.showToast("进入失败");
            }
        });
    }
}
