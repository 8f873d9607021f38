package com.netease.nim.uikit.business.session.viewholder;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.garrano.lib.base.utils.UIUtil;

/**
 * A team notification (a member invited ...), as a line of text in the middle of the list.
 */
public class MsgViewHolderNotification extends MsgViewHolderBase {

    protected TextView notificationTextView;

    public MsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tips;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = findViewById(R.id.tv_tips_content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationTextView.getLayoutParams();
        params.width = UIUtil.getWidowsWidth(context);
        notificationTextView.setLayoutParams(params);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() instanceof NotificationAttachment) {
            notificationTextView.setText(TeamNotificationHelper.buildNotification2(message.getSessionId(),
                    message.getFromAccount(), message.getUuid(), (NotificationAttachment) message.getAttachment()));
        } else {
            notificationTextView.setText(message.getContent());
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
