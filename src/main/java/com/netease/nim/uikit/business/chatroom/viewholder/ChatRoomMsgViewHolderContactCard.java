/*
 * Shows a chat room message that carries a contact card: the card's avatar, nickname and account.
 * The base holder first inflates the layout named by getContentResId, then calls
 * inflateContentView to find the views, and bindContentView fills them from the message's
 * attachment. A click posts a ToUserCardEvent with the card's account on the default EventBus, so
 * some other component reacts to it. Both background hooks return 0.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.session.attachment.ContactCardAttachment;
import com.garrano.lib.base.utils.GlideUtil;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomMsgViewHolderContactCard extends ChatRoomMsgViewHolderBase {
    ImageView ivAvatar;
    TextView mTvNickName;
    TextView mTvAccount;

    public ChatRoomMsgViewHolderContactCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_contact_card;
    }

    @Override
    public void inflateContentView() {
        // These lookups must run before bindContentView, which writes to these fields.
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        mTvAccount = (TextView) view.findViewById(R.id.tv_account);
    }

    @Override
    public void bindContentView() {
        // The cast expects a ContactCardAttachment, so an attachment of any other type throws
        // ClassCastException.
        ContactCardAttachment attachment = (ContactCardAttachment) message.getAttachment();
        GlideUtil.loadImageCircle(context, ivAvatar,  attachment.avatar);
        mTvNickName.setText(attachment.nickName);
        mTvAccount.setText("伯乐号："+attachment.account);
    }

    @Override
    public void onItemClick() {
        ContactCardAttachment attachment = (ContactCardAttachment) message.getAttachment();
        ToUserCardEvent toUserCardEvent = new ToUserCardEvent();
        // Subscribers get the account from the card, not the id of the current chat room.
        toUserCardEvent.sessionId=attachment.account;
        EventBus.getDefault().post(toUserCardEvent);
    }

    @Override
    protected int leftBackground() {
        // Returns 0 for both sides instead of a drawable resource id.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
