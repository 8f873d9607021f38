/*
 * Exposes a single JavaScript-callable method that creates an advanced team containing one fixed
 * account, plus two static helpers that create teams through the NIM TeamService. createTeam runs
 * createNormalTeam on the current activity's UI thread; that helper shows a progress dialog, sends
 * the request, and in its callbacks closes the dialog, shows a toast, and opens the new team's
 * chat session. create is a separate path with no dialog or toast: it takes a name and an
 * introduction, lets invitees join without approval, lets every member edit the team, and opens
 * the session on success. The static mReactContext is the only shared state: each constructor call
 * writes it, and createTeam reads it.
 */
package com.alnoria.module;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.DemoCache;
import com.alnoria.im.session.SessionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

public class TeamManagerModule extends ReactContextBaseJavaModule {

    /**
     * This is static so the static createNormalTeam can get its activity from createTeam. Each new
     * module instance overwrites it.
     */
    private static ReactApplicationContext mReactContext;

    public TeamManagerModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // The static field keeps only the latest instance's context, so createTeam always asks
        // that context for its current activity.
        mReactContext=reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "TeamManagerModule";
    }

    @ReactMethod
    public void createTeam( ) {
        // The JavaScript call takes no arguments, so the invite list is always this single fixed
        // account.
        final List<String> accounts=new ArrayList<>();
        accounts.add("1000854");
        // The dialog and the session need the current activity and its UI thread, not the
        // native modules thread and the application context.
        final Activity activity = mReactContext.getCurrentActivity();
        // With no current activity, for example while the app is in the background, nothing is
        // created and JavaScript gets no result.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isBack is true, so the session opens with MainActivity as its back target,
                    // and the null callback means no one else is told the result.
                    createNormalTeam(activity, accounts, true, null);
                }
            });
        }

    }

    private static final int DEFAULT_TEAM_CAPACITY = 200; // 群默认人数上限

    /**
     * Every callback path dismisses the progress dialog shown here, so the dialog stays up until
     * the SDK answers.
     */
    public static void createNormalTeam(final Context context, final List<String> selected,
                                        final boolean isBack, final RequestCallback<CreateTeamResult> callback) {
        String teamName = "test组";
        DialogMaker.showProgressDialog(context, context.getString(R.string.empty), true);
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<TeamFieldEnum, Serializable>();
        fields.put(TeamFieldEnum.Name, teamName);

        // An empty request message is sent and the selected accounts are the invitees; the request
        // is asynchronous.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", selected).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult result) {
                DialogMaker.dismissProgressDialog();
                // The team already exists even when some invitations fail, so those accounts go to
                // TeamHelper and the session still opens below.
                final ArrayList<String> failedList = result.getFailedInviteAccounts();
                if (failedList != null && !failedList.isEmpty()) {
                    TeamHelper.onMemberTeamNumOverrun(failedList, context);
                } else {
                    ToastHelper.showToast(DemoCache.getContext(), R.string.create_team_success);
                }

                // isBack chooses the overload that passes MainActivity.class as the back target,
                // while the other overload passes only the team id.
                if (isBack) {
                    SessionHelper.startTeamSession(context, result.getTeam().getId(), MainActivity.class, null);
                } else {
                    SessionHelper.startTeamSession(context, result.getTeam().getId());
                }

                // Only success reaches the caller's callback; onFailed and onException do not call
                // it.
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                String note = "";
                // For code 801 the toast shows the over_team_member_capacity text filled with
                // DEFAULT_TEAM_CAPACITY, which is 200. Any other code shows the generic
                // create_team_failed text.
                if (code == 801) {
                    note = context.getString(R.string.over_team_member_capacity, DEFAULT_TEAM_CAPACITY);
                    ToastHelper.showToast(DemoCache.getContext(), note);
                } else {
                    ToastHelper.showToast(DemoCache.getContext(), R.string.create_team_failed);
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception closes the dialog and shows no toast.
                DialogMaker.dismissProgressDialog();
            }
        });
    }


    /**
     * Unlike createNormalTeam, this path needs no callback and shows no dialog, so a failure or
     * exception leaves the user with no feedback.
     */
    public static void create(Context context, List<String> list, String teamName, String teamIntroduce) {
        TeamTypeEnum type = TeamTypeEnum.Advanced;
        String teamCreateRequestMsg = "";

        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<TeamFieldEnum, Serializable>();
        fields.put(TeamFieldEnum.Name, teamName);
        fields.put(TeamFieldEnum.Introduce, teamIntroduce);
        //设置被邀请人验证方式 无需验证
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        //设置群信息编辑权限 所有人
        fields.put(TeamFieldEnum.TeamUpdateMode, TeamUpdateModeEnum.All);

        NIMClient.getService(TeamService.class).createTeam(fields, type, teamCreateRequestMsg, list)
                .setCallback(new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult result) {
                        SessionHelper.startTeamSession(context, result.getTeam().getId(), MainActivity.class, null);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

}
