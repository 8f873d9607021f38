package com.alnoria.im;

import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.TxcbNotifyMsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Tells which messages the app keeps out of a chat's history: the system notices that the
 * notification centre shows instead (TXCB_Notification), and the invite notices of service-chat
 * teams.
 */
public class MyIMMessageFilter {

    public boolean checkMsgIsIgnore(IMMessage message) {
        if (message == null) {
            return false;
        }
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof TxcbNotifyMsgAttachment) {
            return true;
        }
        if (attachment instanceof NotificationAttachment && message.getSessionType() == SessionTypeEnum.Team
                && ServiceChatManager.isServiceChatTeam(message.getSessionId())) {
            NotificationType type = ((NotificationAttachment) attachment).getType();
            return type == NotificationType.InviteMember || type == NotificationType.SUPER_TEAM_INVITE;
        }
        return false;
    }
}
