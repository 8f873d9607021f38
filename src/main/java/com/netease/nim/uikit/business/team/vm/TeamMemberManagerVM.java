/*
 * Loads a team's member list, turns it into display entries for a member grid, and posts team
 * invitations. requestData queries the members, addTeamMembers orders their accounts with the
 * owner first, and loadData fetches user profiles in pages, appending one entry per profile to
 * teamMemberBeanList and notifying the view after each page. Once paging stops,
 * updateTeamMemberDataSource appends trailing action entries. intIntent must run first so teamId
 * is set, and the view must be attached before results arrive, because the callbacks call it
 * without a null check.
 */
package com.netease.nim.uikit.business.team.vm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.vm.view.TeamMemberManagerView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.im_utils.SendLocalMsgUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberManagerVM extends BasePresenter{
    /**
     * Account ids in team order with the owner at index 0; loadData slices its pages from this
     * list.
     */
    public final List<String> memberAccounts = new ArrayList<>();
    /**
     * Display entries, grown page by page; addTeamMembers does not clear it, only addTeamMembers2
     * does.
     */
    public final List<TeamMemberBean> teamMemberBeanList = new ArrayList<>();
    /**
     * True only when the current account is the team Owner; it decides whether the type-2 entry is
     * appended.
     */
    public boolean isSelfAdmin=false;
    /**
     * Created with the constructing thread's Looper, so delayed page loads run on that thread.
     */
    Handler handler = new Handler();
    TeamMemberManagerView teamMemberManagerView;

    private String creator;

    public void setTeamMemberManagerView(TeamMemberManagerView teamMemberManagerView) {
        this.teamMemberManagerView = teamMemberManagerView;
    }

    /**
     * Must run before requestData, which queries by teamId.
     */
    public void intIntent(Intent intent){
        teamId=intent.getStringExtra(EXTRA_ID);
    }

    public static final String EXTRA_ID = "EXTRA_ID";


    public String teamId;

    public void requestData() {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int i, List<TeamMember> teamMembers, Throwable throwable) {
                addTeamMembers(teamMembers);
            }
        });
    }

    /**
     * Single-pass variant that clears both lists and builds entries from locally cached user info,
     * so a user not yet cached gets an empty avatar URL.
     */
    private void addTeamMembers2(List<TeamMember> teamMembers){
        if(teamMembers==null){
            return;
        }
        memberAccounts.clear();
        teamMemberBeanList.clear();
        for (TeamMember teamMember : teamMembers) {
            NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(teamMember.getAccount());
            String url="";
            if(nimUserInfo!=null){
                url=nimUserInfo.getAvatar();
            }
            TeamMemberBean teamMemberBean=new TeamMemberBean(teamId,teamMember.getAccount(),url);
            if (teamMember.getType() == TeamMemberType.Owner) {
                if (teamMember.getAccount().equals(NimUIKit.getAccount())) {
                    isSelfAdmin=true;
                }
                creator=teamMember.getAccount();
                teamMemberBeanList.add(0,teamMemberBean);
                memberAccounts.add(0, teamMember.getAccount());
            } else {
                memberAccounts.add(teamMember.getAccount());
                teamMemberBeanList.add(teamMemberBean);
            }
        }
        updateTeamMemberDataSource();
        teamMemberManagerView.getDataResult(false);
    }

    /**
     * Profiles are fetched 100 accounts at a time.
     */
    int pageSize=100;
    int pageNo=0;
    /**
     * Set by loadData before each fetch and read in its callback to decide whether another page
     * follows.
     */
    boolean isCanLoad=false;
    private void addTeamMembers(List<TeamMember> teamMembers){
        if(teamMembers==null){
            return;
        }
        // Only the account list is reset here; entries already in teamMemberBeanList stay.
        memberAccounts.clear();
        for (TeamMember teamMember : teamMembers) {

            if (teamMember.getType() == TeamMemberType.Owner) {
                if (teamMember.getAccount().equals(NimUIKit.getAccount())) {
                    isSelfAdmin=true;
                }
                creator=teamMember.getAccount();
                // The owner goes to the front; the other accounts keep the query order.
                memberAccounts.add(0, teamMember.getAccount());
            } else {
                memberAccounts.add(teamMember.getAccount());
            }
        }
        loadData(0);
    }
    private void loadData(final int pageNo){
        // With 250 accounts, page 0 covers 0..100 and page 1 covers 100..200, both with more to
        // load; page 2 computes end 300, clamps it to 250 and stops.
        int start=pageNo*pageSize;
        int end=(pageNo+1)*pageSize;
        // Because the test is >=, a count that is an exact multiple of 100 stops on the last full
        // page instead of requesting an empty one; with no accounts, page 0 clamps to 0 and
        // fetches an empty list.
        if(end>=memberAccounts.size()){
            end=memberAccounts.size();
            isCanLoad=false;
        }else{
            isCanLoad=true;
        }
        List<String> accounts=new ArrayList<>();
        for (int i=start;i<end;i++){
            accounts.add(memberAccounts.get(i));
        }

        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfoList) {
                LoadingDialogUtil.closeDialog();
                // Entries are appended in the order the fetch returns them.
                resetTeamAccounts(nimUserInfoList);
                if(isCanLoad){
                    teamMemberManagerView.getDataResult(false);
                    // The next page is requested 1.5 seconds later on the handler's thread, using
                    // the pageNo parameter captured by this callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(pageNo+1);
                        }
                    },1500);
                }else{
                    // Last page: the action entries are appended once and the end is reported.
                    updateTeamMemberDataSource();
                    teamMemberManagerView.getDataResult(true);
                }
            }
            @Override
            public void onFailed(int i) {
                Log.d("Login_resukt", " accounts onFailed:code \n" + i);
                LoadingDialogUtil.closeDialog();
                updateTeamMemberDataSource();
                teamMemberManagerView.getDataResult(true);
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialogUtil.closeDialog();
                updateTeamMemberDataSource();
                teamMemberManagerView.getDataResult(true);
            }
        });
    }
    private void resetTeamAccounts(List<NimUserInfo> nimUserInfoList){
        if(nimUserInfoList==null){
            return;
        }
        for (NimUserInfo nimUserInfo : nimUserInfoList) {
            teamMemberBeanList.add(new TeamMemberBean(teamId,nimUserInfo.getAccount(),nimUserInfo.getAvatar()));
        }
    }

    private void updateTeamMemberDataSource(){
        if(teamMemberBeanList==null){
            return;
        }
        // Action entries go after all members: type 1 always, type 2 only for the owner. Each call
        // appends another set, so it runs only when a load finishes.
        TeamMemberBean invite=new TeamMemberBean();
        invite.type=1;
        invite.teamId=teamId;
        teamMemberBeanList.add(invite);
        if(isSelfAdmin){
            TeamMemberBean delete=new TeamMemberBean();
            delete.type=2;
            delete.teamId=teamId;
            teamMemberBeanList.add(delete);
        }
    }

    public void sendInviteMsg(ArrayList<String> inviteAccounts, ArrayList<String> inviteNicks, Activity activity){
        UserInfo userInfo = SessionUtil.getUserInfo(NimUIKitImpl.getAccount());
        // Account plus current millis serves as inviteNo in the payload and as the request uuid,
        // linking the server notification to the local copy.
        String inviteNo=NimUIKitImpl.getAccount()+System.currentTimeMillis();
        String content="";
        JSONObject jsonObject =new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("inviteAccounts", inviteAccounts);
            data.put("inviteNicks", inviteNicks);
            data.put("inviterId", NimUIKitImpl.getAccount());
            // Falls back to the account id when no user info is cached.
            data.put("inviterName", userInfo != null ? userInfo.getName() : NimUIKitImpl.getAccount());
            data.put("inviteNo", inviteNo);
            // Read separately from inviteNo, so the two timestamps can differ slightly.
            data.put("inviteTime", System.currentTimeMillis());
            jsonObject.put("data", data);
            jsonObject.put("type", "teamInviteConfirm");
            // If building the payload throws, content stays empty but the request is still sent.
            content=jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        JSONObject params=new JSONObject();
        params.put("content",content);
        params.put("groupId",teamId);
        params.put("fromId",NimUIKitImpl.getAccount());
        params.put("uuid",inviteNo);
        LoadingDialogUtil.showDialog(activity,"");
        // Uses the inherited authorization token.
        HttpManager.getInstance(this.authorization).sendPostJson(HttpUrlManager.IM_GROUP_NOTIFICATION,params.toString(),new MyRequestCallBack<HttpBaseBean>(){
            @Override
            public void onSuccess(HttpBaseBean data) {
                // The same JSON payload is inserted as a local team message for the sender only
                // after the server accepts the request.
                SendLocalMsgUtil.sendLocalTeamInviteConfirmMsg(TeamMemberManagerVM.this.context,teamId,jsonObject);
                ToastUtil.showToast("已发送");
                LoadingDialogUtil.closeDialog();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Both outcomes close the loading dialog opened above.
                ToastUtil.showToast("邀请失败");
                LoadingDialogUtil.closeDialog();
            }
        });
    }
}
