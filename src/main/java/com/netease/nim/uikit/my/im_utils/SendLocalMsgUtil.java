/*
 * Creates a team custom message carrying a TeamInviteConfirmAttachment built from the "data"
 * object of the given JSON. It marks the message as successful and stores it locally through the
 * NIM message service without sending it. It then posts a single-item SendMessgeToListEvent on the
 * default EventBus so subscribers can add it to the list shown. A parse failure is printed, and
 * the message is still created and posted with the attachment as left by parseData.
 */
package com.netease.nim.uikit.my.im_utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendLocalMsgUtil {


    // saves a team invite-confirm message locally and posts it to the message list
    public static void sendLocalTeamInviteConfirmMsg(Context context, String tId, JSONObject jsonObject) {
        SessionTypeEnum sessionType = SessionTypeEnum.Team;
        TeamInviteConfirmAttachment attachment = new TeamInviteConfirmAttachment();
        try {
            attachment.parseData(jsonObject.getJSONObject("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMMessage message = MessageBuilder.createCustomMessage(tId, sessionType, attachment);
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
        SendMessgeToListEvent sendMessgeToListEvent = new SendMessgeToListEvent();
        List<IMMessage> messageList = new ArrayList<>();
        messageList.add(message);
        sendMessgeToListEvent.messageList = messageList;
        EventBus.getDefault().post(sendMessgeToListEvent);
    }

}
