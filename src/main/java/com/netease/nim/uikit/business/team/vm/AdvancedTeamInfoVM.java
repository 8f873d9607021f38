/*
 * Backs the advanced team info screen: it loads a team and its members through the NIM SDK, builds
 * a capped list of member entries plus add and remove action entries, and reports each change to
 * an AdvancedTeamInfoView. Callers set it up with getIntent, setAdvancedTeamInfoView and the
 * activity field before requestMembers, because the callbacks use teamId, the view and the
 * activity. A member fetch runs requestMembers, updateTeamMember, updateTeamBusinessCard and
 * addTeamMembers, then loadUserInfoList, and the view is told twice: once with bare entries and
 * once more after avatars arrive. The remaining methods confirm and run clearing history,
 * dismissing or quitting, renaming the user's own team nick, and inviting members either directly
 * or through a server-side invite-confirm notification.
 */
package com.netease.nim.uikit.business.team.vm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.team.vm.view.AdvancedTeamInfoView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.im_utils.SendLocalMsgUtil;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.netease.nim.uikit.my.team.TeamAvatarManagerUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the screen's state in public fields that the view reads directly; the lists are cleared
 * and refilled in place rather than replaced.
 */
public class AdvancedTeamInfoVM extends BasePresenter {
    AdvancedTeamInfoView advancedTeamInfoView;
    public Team team;
    public String teamId;
    public boolean isSelfAdmin = false;
    public String myTeamNick = "";
    public String teamNotifyContent;
    public Activity activity;
    public boolean isShowMore;
    /**
     * memberAccounts, members and teamMemberBeanList are rebuilt together by addTeamMembers and
     * trimmed together by removeMember, so they list the same accounts in the same order, with
     * teamMemberBeanList also holding the trailing action entries.
     */
    public List<String> memberAccounts = new ArrayList<>();
    public List<TeamMember> members = new ArrayList<>();
    public List<TeamMemberBean> teamMemberBeanList = new ArrayList<>();
    /**
     * Caps the entries in teamMemberBeanList, counting the add and remove action entries as well
     * as members.
     */
    private static final int SHOW_MAX = 20;

    public boolean isShowTeamIdView;

    public void getIntent(Intent intent) {
        teamId = intent.getStringExtra("EXTRA_ID");
        team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if ("1000001".equals(NimUIKit.getAccount()) || "1000002".equals(NimUIKit.getAccount()) || HttpUrlManager.BASE_URL.contains("http://")) {
            isShowTeamIdView = true;
        } else {
            isShowTeamIdView = false;
        }
    }

    public void setAdvancedTeamInfoView(AdvancedTeamInfoView advancedTeamInfoView) {
        this.advancedTeamInfoView = advancedTeamInfoView;
    }

    /**
     * Uses the activity field, not a parameter, so activity must be assigned before an avatar
     * update is requested.
     */
    public void updateTeamAvatar() {
        TeamAvatarManagerUtil teamAvatarManagerUtil = new TeamAvatarManagerUtil();
        teamAvatarManagerUtil.checkTeamAvatar(activity, teamId);
    }


    // 请求群成员
    public void requestMembers(boolean isUpdateAvatar) {
        // The avatar check is started first and does not wait for the member fetch below.
        if (isUpdateAvatar) {
            updateTeamAvatar();
        }
        NimUIKit.getTeamProvider().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> members, int code) {
                // A failed or empty fetch leaves the lists, isSelfAdmin and isShowMore as they
                // were and does not notify the view.
                if (success && members != null && !members.isEmpty()) {
                    updateTeamMember(members);
                }
            }
        });
    }

    private void updateTeamMember(List<TeamMember> members) {
        // Returns early only for a non-null empty list; the callback above already filters out
        // empty results.
        if (members != null && members.isEmpty()) {
            return;
        }
        // The user's own nick is resolved before the lists are rebuilt, so myTeamNick is current
        // when addTeamMembers notifies the view.
        updateTeamBusinessCard(members);
        addTeamMembers(members);
    }

    private void addTeamMembers(List<TeamMember> members) {
        // Reset on every rebuild so the flag only stays true if the current account is still found
        // as owner; on empty input it stays false.
        isSelfAdmin = false;
        if (members == null || members.isEmpty()) {
            return;
        }
        this.members.clear();
        memberAccounts.clear();
        teamMemberBeanList.clear();

        String adminAccount = "";
        // First pass puts the owner at the head of the list; the break means only the first owner
        // found is used.
        for (TeamMember m : members) {
            if (m != null && m.getAccount() != null && m.getType() == TeamMemberType.Owner) {
                adminAccount = m.getAccount();
                this.members.add(m);
                memberAccounts.add(m.getAccount());
                if (m.getAccount().equals(NimUIKitImpl.getAccount())) { // 自己是群主
                    isSelfAdmin = true;
                }
                break;
            }
        }

        // Leaves room for the action entries: an owner sees at most 18 members plus add and
        // remove, anyone else 19 members plus add, so both total 20.
        int maxLimit = isSelfAdmin ? SHOW_MAX - 2 : SHOW_MAX - 1;
        for (TeamMember m : members) {
                // Skips the owner, who was already added in the first pass, and entries without an
                // account.
                if (m == null || m.getAccount() == null || m.getAccount().equals(adminAccount)) {
                    continue;
                }
                // Checked before adding, so members never grows past maxLimit; with 30 members and
                // a non-owner viewer the loop stops at 19.
                if (this.members.size() >= maxLimit) {
                    break;
                }
                this.members.add(m);
                memberAccounts.add(m.getAccount());
        }

        for (TeamMember member : this.members) {
            // Avatar starts empty and is filled in later by loadUserInfoList, which matches beans
            // by account.
            TeamMemberBean memberBean = new TeamMemberBean(this.teamId, member.getAccount(), "");
            teamMemberBeanList.add(memberBean);
        }

        // The entry with type 1 is appended after all members for every viewer; the type 2 entry
        // follows only when the user is owner.
        TeamMemberBean addMember = new TeamMemberBean();
        addMember.type = 1;
        addMember.teamId = teamId;
        teamMemberBeanList.add(addMember);

        if (isSelfAdmin) {
            TeamMemberBean removeMember = new TeamMemberBean();
            removeMember.type = 2;
            removeMember.teamId = teamId;
            teamMemberBeanList.add(removeMember);
        }

        // With a non-owner and 25 members the list holds 19 members plus add, 20 entries, so
        // isShowMore is true; with 5 members it holds 6 and isShowMore is false.
        if (teamMemberBeanList.size() >= SHOW_MAX) {
            isShowMore = true;
        } else {
            isShowMore = false;
        }

        // First notification renders the entries before avatars are known; loadUserInfoList
        // notifies again when they arrive.
        advancedTeamInfoView.onTeamMemberResult();

        loadUserInfoList();

    }

    private void loadUserInfoList() {
        // Requests user info for every shown account and copies each avatar onto the first bean
        // with the same account; on failure only a log line is written, and beans keep their empty
        // avatars.
        NIMClient.getService(UserService.class).fetchUserInfo(memberAccounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> userInfos) {
                for (NimUserInfo nimUserInfo : userInfos) {
                    if (nimUserInfo == null || nimUserInfo.getAccount() == null) {
                        continue;
                    }
                    for (TeamMemberBean teamMemberBean : teamMemberBeanList) {
                        // The null account check lets the action entries pass through without
                        // matching any user.
                        if (teamMemberBean != null && teamMemberBean.getAccount() != null && teamMemberBean.getAccount().equals(nimUserInfo.getAccount())) {
                            teamMemberBean.avatar = nimUserInfo.getAvatar();
                            break;
                        }
                    }
                }
                advancedTeamInfoView.onTeamMemberResult();
            }

            @Override
            public void onFailed(int i) {
                Log.d("Login_resukt", " accounts onFailed:" + "code \n" + i);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Only the current account's entry is used: its team nick wins, then the locally cached user
     * name, and if neither exists myTeamNick keeps its previous value.
     */
    private void updateTeamBusinessCard(List<TeamMember> members) {
        for (TeamMember m : members) {
            if (m != null && m.getAccount().equals(NimUIKit.getAccount())) {
                if (!TextUtils.isEmpty(m.getTeamNick())) {
                    myTeamNick = m.getTeamNick();
                } else {
                    NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
                    if (nimUserInfo != null && nimUserInfo.getName() != null) {
                        myTeamNick = nimUserInfo.getName();
                    }
                }
                break;
            }
        }
    }

    // 清空聊天记录
    public void showClearMsgRecord(Activity activity) {
        final MyCustomAlertDialog myCustomAlertDialog = new MyCustomAlertDialog(activity);
        myCustomAlertDialog.setTitle("将清空本群的聊天记录");
        CustomDialogItem item = new CustomDialogItem();
        item.setTitle("清除聊天记录");
        item.setTitleColor(R.color.c_ea4d3d);
        item.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                // History is cleared as soon as the item is tapped and the success toast is shown
                // straight after, without a result from the clear call.
                SessionUtil.clearMsgRecord(teamId, SessionTypeEnum.Team);
                ToastUtil.showToast("成功清除聊天记录");
            }
        });
        myCustomAlertDialog.addItem(item);
        myCustomAlertDialog.show();
    }

    // 解散群聊并删除群聊天记录
    public void showRegularTeamMenu(Activity activity) {
        final MyCustomAlertDialog myCustomAlertDialog = new MyCustomAlertDialog(activity);
        myCustomAlertDialog.setTitle("将解散群聊并删除该群的聊天记录");
        CustomDialogItem item = new CustomDialogItem();
        item.setTitle("解散群聊并清除记录");
        item.setTitleColor(R.color.c_ea4d3d);
        item.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                // Dismissal only starts once the confirmation item is tapped.
                dismissTeam(activity);
            }
        });
        myCustomAlertDialog.addItem(item);
        myCustomAlertDialog.show();
    }

    public void showQuitTeamMenu(Activity activity) {
        final MyCustomAlertDialog myCustomAlertDialog = new MyCustomAlertDialog(activity);
        myCustomAlertDialog.setTitle("将退出群聊并删除该群的聊天记录");
        CustomDialogItem item = new CustomDialogItem();
        item.setTitle("退出群聊");
        item.setTitleColor(R.color.c_ea4d3d);
        item.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                quitTeam(activity);
            }
        });
        myCustomAlertDialog.addItem(item);
        myCustomAlertDialog.show();
    }

    // 解散群
    private void dismissTeam(Activity activity) {
        // The loading dialog opened here is closed in each of the three callbacks.
        LoadingDialogUtil.showDialog(activity, "");
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("群已解散");
                // Waits 800 ms after the toast before broadcasting the "dismissTeam" string on
                // EventBus and telling the view; new Handler() binds to the Looper of the thread
                // running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("dismissTeam");
                        advancedTeamInfoView.onDismissTeam();
                    }
                }, 800);

            }

            @Override
            public void onFailed(int code) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("解散群失败");
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("解散群失败");
            }
        });
    }

    private void quitTeam(Activity activity) {
        LoadingDialogUtil.showDialog(activity, "");
        // Mirrors dismissTeam: loading dialog closed in every callback, then after 800 ms the
        // "quitTeam" string is posted on EventBus and the view is told.
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("您已退群");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("quitTeam");
                        advancedTeamInfoView.onQuitTeam();
                    }
                }, 800);

            }

            @Override
            public void onFailed(int code) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("退群失败");
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("退群失败");
            }
        });
    }

    public void setBusinessCard(Activity activity, final String nickname) {
        LoadingDialogUtil.showDialog(activity, "");
        // Changes the team nick of the current account only; myTeamNick and the view change only
        // on success, and an exception closes the dialog without a toast.
        NIMClient.getService(TeamService.class).updateMemberNick(teamId, NimUIKit.getAccount(), nickname).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialogUtil.closeDialog();
                myTeamNick = nickname;
                advancedTeamInfoView.onSetMyTeamNick(nickname);
                ToastUtil.showToast("保存成功");
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("保存失败");
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogUtil.closeDialog();
            }
        });
    }

    /**
     * When an updated team has the same id, the team field is replaced and the new name pushed to
     * the view; removal events are ignored.
     */
    public TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            for (Team t : teams) {
                if (t.getId().equals(teamId)) {
                    team = t;
                    advancedTeamInfoView.onTeamName(team.getName());
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    public void inviteMembers(Activity mContext, ArrayList<String> accounts, final ArrayList<String> names) {
        // Reads the team from the provider again at call time instead of using the team field, so
        // the current invite mode is checked.
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        boolean isOpenInviteModeAll = (team.getTeamInviteMode() == TeamInviteModeEnum.All);

        // Members are added directly when the user is owner or the team lets everyone invite;
        // otherwise an invite-confirm notification is sent instead and names is used only there.
        if (isSelfAdmin || isOpenInviteModeAll) {
            LoadingDialogUtil.showDialog(mContext, "邀请中");
            NIMClient.getService(TeamService.class).addMembersEx(teamId, accounts, "邀请附言", "")
                    .setCallback(new RequestCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> failedAccounts) {
                            LoadingDialogUtil.closeDialog();

                            // Accounts the SDK reports as not added are handed to
                            // TeamHelper.onMemberTeamNumOverrun; in both branches the member list
                            // is fetched again with an avatar check.
                            if (failedAccounts != null && !failedAccounts.isEmpty()) {
                                TeamHelper.onMemberTeamNumOverrun(failedAccounts, mContext);
                            } else {
                                ToastUtil.showToast("添加群成员成功");
                            }
                            requestMembers(true);
                        }

                        @Override
                        public void onFailed(int code) {
                            LoadingDialogUtil.closeDialog();
                            LogUtil.d("code:" + code);

                            // Failure code 810 is shown to the user as the invitation having been
                            // sent rather than as a failure; no failure path refreshes the
                            // members.
                            if (code == 810) {
                                ToastUtil.showToast("群成员邀请已发出");
                            } else {
                                ToastUtil.showToast("邀请失败");
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            LoadingDialogUtil.closeDialog();
                            ToastUtil.showToast("邀请失败");
                        }
                    });
        } else {
            sendInviteMsg(accounts, names,mContext);
        }
    }

    /**
     * Removes the account from the local lists only, without any SDK call, and leaves the action
     * entries in place.
     */
    public void removeMember(String account) {
        if (TextUtils.isEmpty(account)){
            return;
        }
        memberAccounts.remove(account);
        for (TeamMember t : members) {
            if (t.getAccount().equals(account)) {
                // Breaking right after the removal stops the for-each before its iterator advances
                // over the changed list, which would otherwise throw
                // ConcurrentModificationException; the same holds for the bean loop below.
                members.remove(t);
                break;
            }
        }
        for (TeamMemberBean bean : teamMemberBeanList) {
            if (account.equals(bean.account)) {
                teamMemberBeanList.remove(bean);
                break;
            }
        }
        advancedTeamInfoView.onRemoveResult();

    }

    public void sendInviteMsg(ArrayList<String> accounts, final ArrayList<String> names,Activity mContext) {
        UserInfo userInfo = SessionUtil.getUserInfo(NimUIKitImpl.getAccount());
        // The invite number is the current account followed by the current time in milliseconds,
        // so account "A" at time 12345 gives "A12345"; it is also sent as the request uuid.
        String inviteNo =NimUIKitImpl.getAccount()+System.currentTimeMillis();
        JSONObject msgContentJson = new JSONObject();
        String content = "";
        try {
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("inviteAccounts", accounts);
            dataJsonObject.put("inviteNicks", names);
            dataJsonObject.put("inviterId", NimUIKitImpl.getAccount());
            // Falls back to the raw account id when no cached user info exists for the current
            // account.
            dataJsonObject.put("inviterName", userInfo != null ? userInfo.getName() : NimUIKitImpl.getAccount());
            dataJsonObject.put("inviteNo", inviteNo);
            // inviteTime is read separately from inviteNo, so the two timestamps can differ by a
            // few milliseconds.
            dataJsonObject.put("inviteTime", System.currentTimeMillis());
            msgContentJson.put("data", dataJsonObject);
            msgContentJson.put("type", "teamInviteConfirm");
            content = msgContentJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request body wraps the serialized message JSON as a string under content, together
        // with the team id, the sender account and the invite number.
        JSONObject paramsJsonObject = new JSONObject();
        paramsJsonObject.put("content", content);
        paramsJsonObject.put("groupId", teamId);
        paramsJsonObject.put("fromId", NimUIKitImpl.getAccount());
        paramsJsonObject.put("uuid", inviteNo);
        LoadingDialogUtil.showDialog(mContext,"");
        String jsonParams= paramsJsonObject.toString();
        // authorization and context are not declared in this class, so they come from
        // BasePresenter or its supertypes.
        HttpManager.getInstance(authorization).sendPostJson(HttpUrlManager.IM_GROUP_NOTIFICATION,jsonParams, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean) {
                // Only after the server accepts the notification is the same message JSON inserted
                // as a local invite-confirm message in the team session.
                SendLocalMsgUtil.sendLocalTeamInviteConfirmMsg(context, teamId, msgContentJson);
                ToastUtil.showToast("已发送");
                LoadingDialogUtil.closeDialog();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showToast("邀请失败");
                LoadingDialogUtil.closeDialog();
            }
        });
    }

    /**
     * Builds a team custom message carrying an invite-confirm attachment, sends it, and deletes it
     * from local chat history whether the send succeeds or fails; the toast is shown at once
     * without waiting for the result.
     */
    private void sendInviteMsg2(ArrayList<String> accounts) {
        TeamInviteConfirmAttachment attachment = new TeamInviteConfirmAttachment();
        attachment.inviterId = NimUIKitImpl.getAccount();
        attachment.inviterName = SessionUtil.getUserInfo(NimUIKitImpl.getAccount()).getName();
        ArrayList<String> teamAccounts = new ArrayList<>();
        // The attachment holds the same list object that addAll fills on the next line, so the
        // accounts still end up in the attachment.
        attachment.inviteAccounts = teamAccounts;
        teamAccounts.addAll(accounts);
        IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            }

            @Override
            public void onFailed(int code) {
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
        ToastUtil.showToast("已发送");
    }
}
