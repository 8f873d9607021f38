/*
 * Backs a team management screen. getIntentData takes the team id from the intent's "teamId"
 * extra. isNeedApplyJoinTeam reads the team's invite mode from the local cache, and updateInvite
 * switches it between manager-only and all members. onActivityResult hands a picker result to
 * transferTeamMaster, which makes the returned account the owner, posts "transferTeamSuccess" and
 * finishes the activity. activity must be set before any call that shows a dialog.
 */
package com.netease.nim.uikit.business.team.vm;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeamInviteManagerVM extends BasePresenter {

    public Activity activity;
    public String mTeamId;

    public void getIntentData(Intent intent) {
        mTeamId = intent.getStringExtra("teamId");
    }

    /**
     * queryTeamBlock reads the cached team synchronously; the method returns true only when the
     * invite mode is Manager.
     */
    public boolean isNeedApplyJoinTeam() {
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(mTeamId);
        return team.getTeamInviteMode() == TeamInviteModeEnum.Manager;
    }

    /**
     * Passing true selects Manager and false selects All. On an exception the dialog closes
     * without a toast.
     */
    public void updateInvite(boolean status) {
        LoadingDialogUtil.showDialog(activity, "修改中");
        TeamInviteModeEnum inviteModeEnum = status ? TeamInviteModeEnum.Manager : TeamInviteModeEnum.All;
        NIMClient.getService(TeamService.class).
                updateTeam(mTeamId, TeamFieldEnum.InviteMode, inviteModeEnum)
                .setCallback(new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("修改成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("修改失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadingDialogUtil.closeDialog();
                    }
                });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1 with RESULT_OK and a non-null intent.
        if (Activity.RESULT_OK == resultCode && data != null && requestCode == 1) {
            //转让返回；
            transferTeamMaster(data);
        }

    }

    private void transferTeamMaster(Intent data) {
        final String account = data.getStringExtra("account");
        LoadingDialogUtil.showDialog(activity, "正在转让");
        // Passing false for the quit argument keeps the current user in the team after ownership
        // moves to the returned "account" extra.
        NIMClient.getService(TeamService.class).transferTeam(mTeamId, account, false)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> param) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("转让成功");
                        // The event is a plain String, so subscribers receive it by String type
                        // and match on this exact text.
                        EventBus.getDefault().post("transferTeamSuccess");
                        activity.finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtil.showToast("转让失败");
                        LoadingDialogUtil.closeDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtil.showToast("转让失败");
                        LoadingDialogUtil.closeDialog();
                    }
                });
    }




}
