/*
 * Shows a contact card message as a round avatar, a nickname and an account line, and on click
 * posts an event carrying the card's account. inflateContentView finds the three views, and
 * bindContentView fills them from the attachment on each bind. Both bindContentView and
 * onItemClick cast the attachment to ContactCardAttachment, so every message routed to this holder
 * must carry that type or the cast throws ClassCastException.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.session.attachment.ContactCardAttachment;
import com.garrano.lib.base.utils.GlideUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话窗口联系人名片消息
 */
public class MsgViewHolderContactCard extends MsgViewHolderBase {

    ImageView ivAvatar;
    TextView mTvNickName;
    TextView mTvAccount;

    public MsgViewHolderContactCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_contact_card;
    }

    @Override
    public void inflateContentView() {
        ivAvatar = view.findViewById(R.id.iv_avatar);
        mTvNickName = view.findViewById(R.id.tv_nickname);
        mTvAccount = view.findViewById(R.id.tv_account);
    }

    @Override
    public void bindContentView() {
        ContactCardAttachment attachment = (ContactCardAttachment) message.getAttachment();
        GlideUtil.loadImageCircle(context, ivAvatar, attachment.avatar);
        mTvNickName.setText(attachment.nickName);
        mTvAccount.setText("伯乐号：" + attachment.account);
    }

    /**
     * Returning 0 on both sides supplies no bubble drawable resource for either direction.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    public void onItemClick() {
        ContactCardAttachment attachment = (ContactCardAttachment) message.getAttachment();
        ToUserCardEvent event = new ToUserCardEvent();
        // The event's sessionId is the carded contact's account, not the current conversation, so
        // whatever handles ToUserCardEvent gets the shown person.
        event.sessionId = attachment.account;
        EventBus.getDefault().post(event);
    }


}
