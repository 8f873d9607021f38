/*
 * Shows a centred tip row in a chat session saying the peer is not a friend, with a tappable link
 * that opens the peer's user card. inflateContentView must look up the link view before
 * bindContentView uses it. bindContentView then wires the click for the bound message and hides
 * both avatars.
 */
package com.alnoria.im.session.viewholder;

import android.view.View;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.alnoria.R;
import com.alnoria.im.ui.activity.ImUserCardActivity;

public class NoFriendTipsViewHolder extends MsgViewHolderBase {
    View vAddApply;

    public NoFriendTipsViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        vAddApply = findViewById(R.id.tv_add_apply_friend);
    }

    @Override
    public void bindContentView() {
        // The listener is set again on each bind, so it reads the session id of the message now
        // bound. The friendship check runs at tap time, so a peer who has become a friend since
        // the row was drawn opens nothing.
        vAddApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求添加好友
                if (!SessionUtil.getIsMyFriend(message.getSessionId())) {
                    ImUserCardActivity.start(context, message.getSessionId());
                }
            }
        });
        // INVISIBLE keeps each avatar's layout space while hiding it.
        avatarLeft.setVisibility(View.INVISIBLE);
        avatarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getContentResId() {
        return R.layout.im_msg_item_is_no_friend;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    /**
     * Zero is returned for both sides in place of a background resource id.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
