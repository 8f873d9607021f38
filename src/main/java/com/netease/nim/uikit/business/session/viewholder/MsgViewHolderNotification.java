/*
 * Turns a notification message into the single centered line that the tip holder it extends
 * displays. A NotificationAttachment is rendered by TeamNotificationHelper from the session id,
 * sender, uuid and attachment.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

/**
 * A team notification (a member invited ...), as a line of text in the middle of the list.
 */
public class MsgViewHolderNotification extends MsgViewHolderTip {

    public MsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getTipText() {
        // The instanceof test is also false for a null attachment, so such a message falls back to
        // its plain content.
        if (message.getAttachment() instanceof NotificationAttachment) {
            return TeamNotificationHelper.buildNotification2(message.getSessionId(),
                    message.getFromAccount(), message.getUuid(), (NotificationAttachment) message.getAttachment());
        }
        // Any other attachment type shows the raw content.
        return message.getContent();
    }
}
