/*
 * Loads the user's teams, drops null entries and service-chat teams, and then reorders the rest.
 * Teams that have a recent team or super-team session come first, in recent-session order,
 * followed by the remaining teams in their query order. The list is kept in mDatas and the count
 * text in teamCountTips. Completion is posted to dataResult: true after reordering, false when the
 * team query fails or throws.
 */
package com.netease.nim.uikit.my.ui.vm;

import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.team.UpdateTeamAvatarEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MyTeamListActivityVM extends BasePresenter {

    public boolean isGetData;
    public String teamCountTips;
    public List<Team> mDatas = new ArrayList<>();
    public MutableLiveData<Boolean> dataResult = new MutableLiveData<>();

    public void getTeamList() {
        NIMClient.getService(TeamService.class).queryTeamList()
                .setCallback(new RequestCallback<List<Team>>() {
                    @Override
                    public void onSuccess(List<Team> param) {
                        // Also runs when the query returns an empty list, so the count text and
                        // the true result are still produced.
                        checkData(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        dataResult.setValue(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dataResult.setValue(false);
                    }
                });
    }

    private void checkData(List<Team> param) {
        mDatas.clear();
        if (param != null && param.size() > 0) {
            //排除客服群聊
            for (Team team : param) {
                if (team == null) {
                    continue;
                }
                if (ServiceChatManager.isServiceChatTeam(team.getId())) {
                    continue;
                }
                mDatas.add(team);
            }
        }
        // Computed before reordering, which does not change the size; for example, 5 teams
        // including 1 service chat give "4个群聊".
        teamCountTips = mDatas.size() + "个群聊";
        //排序
        getRecentContacts();

    }

    private void getRecentContacts() {

        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // The wrapper calls this for success and failure alike; a failed query
                        // gives null recents, so no reordering happens but dataResult is still set
                        // to true.
                        reSetData(recents);
                    }
                });

    }

    private void reSetData(List<RecentContact> recents) {
        List<RecentContact> recentList = new ArrayList<>();
        if (recents != null && recents.size() > 0) {
            for (RecentContact recentContact : recents) {
                if (recentContact == null) {
                    continue;
                }
                // Only normal and super team sessions can match a team id.
                if (recentContact.getSessionType() == SessionTypeEnum.Team || recentContact.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                    recentList.add(recentContact);
                }
            }
        }

        //有最近会话的群聊排在前面
        List<Team> teamList = new ArrayList<>();
        if (mDatas.size() > 0) {
            // The outer loop over recents fixes the order. Each matched team is removed from
            // mDatas and the loop breaks at once, so removing while iterating is safe. For
            // example, mDatas [A, B, C] with recents [C, A] gives teamList [C, A], which leaves
            // [B], and the final list is [C, A, B].
            for (RecentContact recentContact : recentList) {
                for (Team team : mDatas) {
                    if (recentContact.getContactId().equals(team.getId())) {
                        teamList.add(team);
                        mDatas.remove(team);
                        break;
                    }
                }
            }
        }
        mDatas.addAll(0, teamList);
        //数据变化通知
        dataResult.setValue(true);
    }


    public void onUpdateTeamAvatarEvent(UpdateTeamAvatarEvent event) {
        if (event == null) {
            return;
        }
        // The event's contents are not read; any non-null event reloads the whole list.
        getTeamList();
    }
}
