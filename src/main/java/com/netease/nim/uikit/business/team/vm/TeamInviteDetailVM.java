/*
 * Drives a screen for a team-join invitation that arrives as a custom message. getIntentData reads
 * the message's TeamInviteConfirmAttachment, marks the invite timed out after 24 hours and sizes
 * the avatar grid. It then starts two asynchronous lookups. The first fetches user info for the
 * inviter and invitees and fills inviteUser and beInviteUserList before firing dataResult. The
 * second reads the stored message's "inviteConfirm" flag; if the flag is absent, it queries team
 * members to see whether every invitee has already joined, and then fires dataResultConfirm.
 * inviteJoinTeam adds the accounts, then patches the server notification and marks this and
 * matching local invite messages as confirmed. The view reads the public fields after the LiveData
 * signals, and activity must be set before getIntentData.
 */
package com.netease.nim.uikit.business.team.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.event.UpdateLocalMsgEvent;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeamInviteDetailVM extends BasePresenter {

    final String pageName = "TeamInviteDetail";
    public String mInviteContent;
    public String mInviteTips;
    public Activity activity;
    /**
     * Only ever set to true and used purely as a signal: it fires after user info is split and
     * after a successful invite.
     */
    public MutableLiveData<Boolean> dataResult = new MutableLiveData<>();
    /**
     * Fires once mIsNeedInvite reflects either the stored confirmation flag or the membership
     * check.
     */
    public MutableLiveData<Boolean> dataResultConfirm = new MutableLiveData<>();
    /**
     * Built only when there are more than five invitees and the count is not a multiple of five;
     * otherwise it stays null.
     */
    public LinearLayout mFootView;
    /**
     * Ranges from 1 to 5 and equals the invitee count clamped to that range.
     */
    public int mSpanCount = 1;
    /**
     * Holds every fetched user except the inviter; checkInviteData later moves the trailing
     * partial row out of it.
     */
    public List<NimUserInfo> beInviteUserList = new ArrayList<>();
    /**
     * The inviter comes first, then the invitees; the same list serves both the user-info fetch
     * and addMembersEx.
     */
    public List<String> accounts = new ArrayList<>();
    /**
     * 群成员有多少个 已经在这个群的人数
     */
    int count;

    String mTeamId;

    /**
     * Holds the attachment's inviteAccounts, meaning the invited accounts, not the inviter.
     */
    public List<String> mInviterAccounts = new ArrayList<>();
    public IMMessage mMessage;
    /**
     * Measured in pixels: mSpanCount columns times mItemWidth converted from dp.
     */
    public int mRvWidth = 0;
    /**
     * True only when the invite is neither already confirmed nor already satisfied by every
     * invitee being a team member.
     */
    public boolean mIsNeedInvite = false;
    public boolean mIsTimeOut = false;

    /**
     * 邀请人信息
     */
    public NimUserInfo inviteUser;
    /**
     * When this is empty, checkLocalInviteMsg cannot match messages by number and falls back to a
     * membership check for each unconfirmed invite message.
     */
    String inviteNo;
    String inviterId;
    String inviterName;

    /**
     * Requires activity to be set first, because it is used for the screen width and the loading
     * dialog. The intent's "message" extra must be a team message whose attachment is a
     * TeamInviteConfirmAttachment, otherwise the casts fail.
     */
    public void getIntentData(Intent intent) {
        mMessage = (IMMessage) intent.getSerializableExtra("message");
        mTeamId = mMessage.getSessionId();
        TeamInviteConfirmAttachment attachment = (TeamInviteConfirmAttachment) mMessage.getAttachment();

        mInviteContent = attachment.inviteContent;
        mInviteTips = "邀请" + attachment.inviteAccounts.size() + "位朋友加入群聊";
        inviterId = attachment.inviterId;
        inviterName = attachment.inviterName;
        inviteNo = attachment.inviteNo;
        // Fetching the inviter together with the invitees needs only one request; checkUserData
        // tells them apart by inviterId.
        accounts.add(inviterId);
        //判断邀请是否过期
        long currentTimeMillis = System.currentTimeMillis();
        long inviteTime = attachment.inviteTime;


        Map<String, Object> localExtension = mMessage.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }


        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. An invite sent 25 hours ago
        // therefore times out, and the flag is saved to the message's local extension.
        if (currentTimeMillis - inviteTime > 24 * 60 * 60 * 1000) {
            mIsTimeOut = true;

            localExtension.put("timeOut", true);
            mMessage.setLocalExtension(localExtension);
            NIMClient.getService(MsgService.class).updateIMMessage(mMessage);
        }
        //如果之前已经记录过邀请过期，直接拿来用
        if (localExtension != null && localExtension.get("timeOut") != null) {
            mIsTimeOut = true;
        }

        mInviterAccounts.addAll(attachment.inviteAccounts);
        accounts.addAll(attachment.inviteAccounts);

        int widowsWidth = UIUtil.getWidowsWidth(activity);
        // mItemWidth is in dp. Example: on a 1000 px wide screen at density 3, five items need
        // 1050 px, so mItemWidth becomes 1000/5/3, which is 66 dp after the int cast.
        if (widowsWidth < UIUtil.dipToPx(mItemWidth * 5)) {
            mItemWidth = (int) (widowsWidth / 5 / activity.getResources().getDisplayMetrics().density);
        }

        //rv控件宽度
        if (mInviterAccounts.size() <= 1) {
            mSpanCount = 1;
            mRvWidth = UIUtil.dipToPx(mItemWidth);
        } else if (mInviterAccounts.size() <= 2) {
            mRvWidth = UIUtil.dipToPx(mItemWidth * 2);
            mSpanCount = 2;
        } else if (mInviterAccounts.size() <= 3) {
            mRvWidth = UIUtil.dipToPx(mItemWidth * 3);
            mSpanCount = 3;
        } else if (mInviterAccounts.size() <= 4) {
            mRvWidth = UIUtil.dipToPx(mItemWidth * 4);
            mSpanCount = 4;
        } else {
            mRvWidth = UIUtil.dipToPx(mItemWidth * 5);
            mSpanCount = 5;
        }

        // The dialog is closed by checkInviteConfirm's callback, not by the user-info callback.
        LoadingDialogUtil.showDialog(activity, "");
        getUserInfo();
        checkInviteConfirm();
    }

    /**
     * Failures are ignored, so dataResult never fires and beInviteUserList stays empty.
     */
    private void getUserInfo() {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                checkUserData(param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * An empty result returns without signalling. The footer is split off before dataResult fires,
     * so observers see the final grid list and mFootView.
     */
    private void checkUserData(List<NimUserInfo> param) {
        if (param.isEmpty()) {
            return;
        }

        for (NimUserInfo userInfo : param) {
            if (inviterId.equals(userInfo.getAccount())) {
                inviteUser = userInfo;
            } else {
                beInviteUserList.add(userInfo);
            }
        }

        checkInviteData();
        dataResult.setValue(true);
    }

    /**
     * Idempotent: a message already flagged returns at once, with no store update, no
     * UpdateLocalMsgEvent and no change to mIsNeedInvite. The flag is stored as the string "true",
     * and only its presence is checked elsewhere.
     */
    private void settInviteConfrim(IMMessage message) {
        //更新消息本地扩展 标记消息，已经确定；
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }
        if (localExtension.get("inviteConfirm") != null) {
            return;
        }
        localExtension.put("inviteConfirm", "true");
        message.setLocalExtension(localExtension);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        EventBus.getDefault().post(new UpdateLocalMsgEvent(message));

        mIsNeedInvite = false;
    }

    /**
     * Reads the stored copy of the message by uuid rather than the copy deserialized from the
     * intent. If the lookup returns nothing, it closes the dialog and signals nothing.
     */
    private void checkInviteConfirm() {
        //消息本地扩展，邀请确认，通过就是通过，不通过就是不通过；
        List<String> uuids = new ArrayList<>();
        uuids.add(mMessage.getUuid());
        NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        LoadingDialogUtil.closeDialog();
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        Map<String, Object> localExtension = result.get(0).getLocalExtension();
                        if (localExtension != null && localExtension.get("inviteConfirm") != null) {
                            mIsNeedInvite = false;
                            dataResultConfirm.setValue(true);
                        } else {
                            // The invite is provisionally marked as needed; checkIsAllInTeam may
                            // clear this once team members are known.
                            mIsNeedInvite = true;
                            getTimeMember();
                        }
                    }
                });
    }

    /**
     * 邀请入群
     */
    public void inviteJoinTeam() {
        LoadingDialogUtil.showDialog(activity, "正在确认邀请");
        //定制化扩展字段
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviterName", inviterName);
        jsonObject.put("inviterId", inviterId);
        String extensionStr = jsonObject.toJSONString();

        NIMClient.getService(TeamService.class)
                .addMembersEx(mTeamId, accounts, "", extensionStr)
                .setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> param) {
                        LoadingDialogUtil.closeDialog();
                        // A non-empty returned account list is handed to TeamHelper instead of
                        // showing the success toast.
                        if (param == null || param.isEmpty()) {
                            ToastUtil.showToast("添加群成员成功");
                        } else {
                            TeamHelper.onMemberTeamNumOverrun(param, activity);
                        }

                        EventBus.getDefault().post("onChangeTeamMember");

                        // Adds the invitees to the local member list, so that later membership
                        // checks triggered through checkLocalInviteMsg count them as joined.
                        teamMemberAccounts.addAll(mInviterAccounts);

                        agreeJoinTeam(inviteNo);
                        settInviteConfrim(mMessage);
                        checkLocalInviteMsg();
                        dataResult.setValue(true);

                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogUtil.closeDialog();
                        // Failure code 810 gets its own message; every other code and any
                        // exception show the generic failure toast.
                        if (code == 810) {
                            ToastUtil.showToast("群成员邀请已发出");
                        } else {
                            ToastUtil.showToast("操作失败");
                        }

                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("操作失败");
                    }
                });
    }

    /**
     * Sends a PATCH with an empty body to the notification URL with inviteNo appended as a path
     * segment; both outcomes are ignored.
     */
    private void agreeJoinTeam(String inviteNo) {
        //修改通知状态；
        String urlStr = HttpUrlManager.IM_CANCEL_GROUP_NOTIFICATION + "/" + inviteNo;
        Map map = new HashMap();
        HttpManager.getInstance(authorization).sendPatch(urlStr, map, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onFailure(int returnCode, String resultMsg) {

            }

            @Override
            public void onSuccess(HttpBaseBean httpBaseBean) {

            }
        });
    }

    /**
     * Filled by getTimeMember and extended with the invitees after a successful inviteJoinTeam.
     */
    List<String> teamMemberAccounts = new ArrayList<>();
    /**
     * Item width in dp, which getIntentData may shrink to fit five items across the screen.
     */
    int mItemWidth = 70;

    /**
     * 获取群成员账号
     */
    private void getTimeMember() {
        LoadingDialogUtil.showDialog(activity, "");
        NIMClient.getService(TeamService.class)
                .queryMemberList(mTeamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                        LoadingDialogUtil.closeDialog();
                        teamMemberAccounts.clear();
                        if (result == null || result.isEmpty()) {
                            return;
                        }

                        for (TeamMember teamMember : result) {
                            teamMemberAccounts.add(teamMember.getAccount());
                        }
                        checkIsAllInTeam(mMessage);
                    }
                });

    }

    /**
     * Counts the invitees found among team members. Example: invitees [a,b,c] and members [a,c,x]
     * give count 2, which differs from 3, so needJoin stays true. When every invitee is present,
     * it patches that message's own inviteNo on the server, marks the message confirmed and
     * rescans local invite messages.
     */
    private void checkIsAllInTeam(IMMessage message) {
        count = 0;
        if (teamMemberAccounts.isEmpty()) {
            return;
        }

        TeamInviteConfirmAttachment attachment = (TeamInviteConfirmAttachment) message.getAttachment();
        if (attachment.inviteAccounts == null) {
            return;
        }

        List<String> inviteAccounts = new ArrayList<>();
        inviteAccounts.addAll(attachment.inviteAccounts);
        if (inviteAccounts.isEmpty()) {
            return;
        }

        for (String inviteAccount : inviteAccounts) {
            for (String teamAccount : teamMemberAccounts) {
                if (inviteAccount.equals(teamAccount)) {
                    count++;
                    break;
                }
            }
        }

        boolean needJoin = true;
        if (count == inviteAccounts.size()) {
            needJoin = false;
        }

        // The view flags change only for the message this screen shows; other messages reach here
        // from checkLocalInviteMsg.
        if (TextUtils.equals(message.getUuid(), mMessage.getUuid())) {
            mIsNeedInvite = needJoin;
            dataResultConfirm.setValue(true);
        }

        if (!needJoin) {
            mIsNeedInvite = false;
            dataResultConfirm.setValue(true);

            agreeJoinTeam(attachment.inviteNo);
            settInviteConfrim(message);
            checkLocalInviteMsg();
        }
    }


    /**
     * 查询本群本地的邀请确认消息，把同一邀请的消息标记为已确认
     */
    public void checkLocalInviteMsg() {
        //获取自定义消息
        List<MsgTypeEnum> types = new ArrayList<>();
        types.add(MsgTypeEnum.custom);
        // The empty team message serves as the query anchor; the query looks toward newer
        // messages, in ascending order, returning at most 300 custom messages.
        IMMessage message = MessageBuilder.createEmptyMessage(mTeamId, SessionTypeEnum.Team, 0);
        NIMClient.getService(MsgService.class)
                .queryMessageListByTypes(types, message, 0, QueryDirectionEnum.QUERY_NEW, 300, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        checkLocalInviteMsg(param);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * Skips null messages, non-invite attachments and messages already confirmed. With an
     * inviteNo, it marks only messages carrying the same number; without one, it runs the
     * membership check on each remaining invite message.
     */
    private void checkLocalInviteMsg(List<IMMessage> param) {
        if (param.isEmpty())
            return;

        for (IMMessage message : param) {
            if (message == null || message.getAttachment() == null)
                continue;

            if (message.getAttachment() instanceof TeamInviteConfirmAttachment) {

                Map<String, Object> localExtension = message.getLocalExtension();
                if (localExtension == null) {
                    localExtension = new HashMap<>();
                }
                if (localExtension.get("inviteConfirm") != null) {
                    continue;
                }

                if (TextUtils.isEmpty(inviteNo)) {
                    checkIsAllInTeam(message);
                } else {
                    TeamInviteConfirmAttachment attachment = (TeamInviteConfirmAttachment) message.getAttachment();
                    if (inviteNo.equals(attachment.inviteNo)) {
                        settInviteConfrim(message);
                    }
                }
            }
        }
    }

    /**
     * 每行显示五个头像，如果多余五个，不足的一行放在最后一行显示，即以后部分不足为准；
     */
    private void checkInviteData() {
        if (beInviteUserList.size() <= 5) {
            return;
        }

        try {
            int last = beInviteUserList.size() % 5;
            int sumSize = beInviteUserList.size();
            if (last > 0) {//不足五个，尾部装不足的
                List<NimUserInfo> useList = new ArrayList<>();
                for (int i = (sumSize - last); i < sumSize; i++) {
                    useList.add(beInviteUserList.get(i));
                }

                // 删除用过的
                for (int i = sumSize - 1; i >= (sumSize - last); i--) {
                    beInviteUserList.remove(i);
                }

                addFootView(useList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a centered horizontal row as wide as the grid, where -2 is WRAP_CONTENT for the
     * height. The result is kept in mFootView; the caller ignores the return value.
     */
    private View addFootView(List<NimUserInfo> footUserList) {

        mFootView = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mRvWidth, -2);
        mFootView.setLayoutParams(layoutParams);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.removeAllViews();

        for (NimUserInfo nimUserInfo : footUserList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.nim_advanced_team_invite_item, null);

            ImageView ivInviteAvatar = view.findViewById(R.id.iv_invite_avatar);
            TextView tvInviteName = view.findViewById(R.id.tv_invite_name);

            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tvInviteName.getLayoutParams();
            // The name width matches mItemWidth, so footer items line up with the grid cells.
            layoutParams1.width = UIUtil.dipToPx(mItemWidth);
            tvInviteName.setLayoutParams(layoutParams1);

            GlideUtil.loadImageCircle(activity, ivInviteAvatar, nimUserInfo.getAvatar());
            tvInviteName.setText(nimUserInfo.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /// 跳转到个人名片
                    ToUserCardEvent cardEvent = new ToUserCardEvent();
                    // Tapping an avatar posts a ToUserCardEvent carrying that user's account,
                    // rather than navigating directly.
                    cardEvent.sessionId = nimUserInfo.getAccount();
                    EventBus.getDefault().post(cardEvent);

                }
            });

            mFootView.addView(view);

        }
        return mFootView;
    }


}
