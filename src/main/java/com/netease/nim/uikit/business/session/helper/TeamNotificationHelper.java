package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

/**
 * The text of a team notification message.
 */
public class TeamNotificationHelper {

    /**
     * The text of the notification that fromAccount caused in team teamId, e.g. "你邀请了新成员加入群聊"
     * or "张三邀请了新成员加入群聊". An empty teamId is taken from the stored message messageId.
     */
    public static String buildNotification2(String teamId, String fromAccount, String messageId, NotificationAttachment attachment) {
        if (TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(messageId)) {
            List<IMMessage> messages = NIMClient.getService(MsgService.class)
                    .queryMessageListByUuidBlock(Collections.singletonList(messageId));
            if (messages != null && !messages.isEmpty()) {
                teamId = messages.get(0).getSessionId();
            }
        }
        String operator = TeamHelper.getTeamMemberDisplayNameYou(teamId, fromAccount);
        NotificationType type = attachment == null ? null : attachment.getType();
        if (type == NotificationType.InviteMember || type == NotificationType.SUPER_TEAM_INVITE) {
            return operator + "邀请了新成员加入群聊";
        }
        return "群通知";
    }
}
