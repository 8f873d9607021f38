/*
 * Shows and edits a team announcement, which is stored on the team as a JSON string. getData reads
 * the team from the local store, extracts the announcement text and allows editing only for the
 * team's creator. saveAnnounce writes a new JSON object through TeamService and returns that JSON
 * as the activity result. When publishing, it also sends the text as a team message that forces a
 * push and posts that message on EventBus. getData must run first, because saveAnnounce and the
 * message builders use mTeamId.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  * 群公告详情
 *  * 
 */
public class TeamAnnounceDetailVm extends BasePresenter {
    public String mTeamId;
    Team mTeam;
    public boolean isCanEdt;
    /**
     * Stays empty when there is no announcement or when it is not valid JSON.
     */
    public String mAnnounceContent ="";
    public void getData(Intent intent) {
        if(intent==null){return;}
        mTeamId = intent.getStringExtra("teamId");
        if(TextUtils.isEmpty(mTeamId)){return;}
        // queryTeamBlock is a blocking lookup. A null team returns early and leaves
        // mAnnounceContent and isCanEdt as they were.
        mTeam = NIMClient.getService(TeamService.class).queryTeamBlock(mTeamId);
        if (mTeam == null) {
            return;
        }
        String announcement = mTeam.getAnnouncement();
        if (announcement != null) {
            try {
                // Example: {"announcement":"Hi","time":...} yields "Hi". Plain, non-JSON text
                // throws a JSONException, which is caught.
                JSONObject jsonObject = new JSONObject(announcement);
                mAnnounceContent = MyJSONObjectUtil.getString("announcement",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the creator's account enables editing; being a team manager is not checked.
        if(NimUIKit.getAccount().equals(mTeam.getCreator())){
            isCanEdt = true;
        }else{
            isCanEdt = false;
        }
    }

    /**
     * Empty content returns before the dialog opens. The stored JSON holds announcement, the
     * current time in milliseconds, teamId and isPublish. The announceContent extra carries that
     * whole JSON string, not the plain text, so the caller has to parse it the way getData does.
     */
    public void saveAnnounce(Activity activity,String content,boolean isPublish){
        if(TextUtils.isEmpty(content)){return;}
        LoadingDialogUtil.showDialog(activity,"");
        String announceStrJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("announcement",content);
            jsonObject.put("time",System.currentTimeMillis());
            jsonObject.put("teamId",mTeamId);
            jsonObject.put("isPublish",isPublish);
            announceStrJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a variable that is never reassigned, so the anonymous callback can capture
        // it.
        String finalAnnounceStrJson = announceStrJson;
        NIMClient.getService(TeamService.class).updateTeam(mTeamId, TeamFieldEnum.Announcement, announceStrJson).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Intent intent = new Intent();
                intent.putExtra("announceContent", finalAnnounceStrJson);
                activity.setResult(Activity.RESULT_OK,intent);
                // Publishing sends the message before the dialog closes and the activity finishes,
                // while a plain save only shows a toast. On failure the activity stays open.
                if(isPublish){
                    sendAnnounceMsg(content);
                }else{
                    ToastUtil.showToast("保存成功");
                }
                LoadingDialogUtil.closeDialog();
                activity.finish();
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("保存失败");
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast("保存异常");
            }
        });
    }

    private void sendAnnounceMsg(String content) {
        StringBuffer sb = new StringBuffer();
        sb.append("@所有人  ");
        sb.append("群公告:\n");
        sb.append(content);
        IMMessage message = MessageBuilder.createTextMessage(mTeamId, SessionTypeEnum.Team, sb.toString());
        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("isTeamAnnounce",true);
        message.setRemoteExtension(remoteExtension);
        appendTeamMemberPush(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        SendMessgeToListEvent sendMessgeToListEvent = new SendMessgeToListEvent();
        List<IMMessage> imMessages  =new ArrayList<>();
        imMessages.add(message);
        sendMessgeToListEvent.messageList = imMessages;
        EventBus.getDefault().post(sendMessgeToListEvent);
    }

    /**
     * Sets a forced push whose text equals the message content and whose target list holds the
     * single entry "aitAll". sendAnnounceMsg calls this before sendMessage so the option goes out
     * with the message.
     */
    private void appendTeamMemberPush(IMMessage message) {
        List<String> targets = new ArrayList<>();
        targets.add("aitAll");
	    MemberPushOption memberPushOption = new MemberPushOption();
	    memberPushOption.setForcePush(true);
	    memberPushOption.setForcePushContent(message.getContent());
	    memberPushOption.setForcePushList(targets);
	    message.setMemberPushOption(memberPushOption);
    }
}
