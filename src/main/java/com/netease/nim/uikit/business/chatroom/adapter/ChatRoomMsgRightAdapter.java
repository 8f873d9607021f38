/*
 * Chat room list adapter that binds each ChatRoomMessage to a right-side message row with the
 * sender's avatar and the text with emoji, and reports taps on the bubble through a callback.
 * deleteItem finds a message by identity rather than by position and removes it.
 */
package com.netease.nim.uikit.business.chatroom.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomViewHolderHelper;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatRoomMsgRightAdapter extends BaseQuickAdapter<ChatRoomMessage, BaseViewHolder> {

  /**
   * Set through setOnItemClick before any bubble is tapped, because the click handler calls it
   * directly.
   */
  OnItemClick onItemClick;

  public ChatRoomMsgRightAdapter(@Nullable List<ChatRoomMessage> data) {
    super(R.layout.nim_message_room_right_item, data);
  }

  @Override protected void convert(final BaseViewHolder helper, ChatRoomMessage item) {
    View clParent = helper.getView(R.id.cl_parent);
    View clBg = helper.getView(R.id.cl_bg);
    HeadImageView ivMessageItemPortrait = helper.getView(R.id.iv_message_item_portrait);
    TextView tvMessageItemBody = helper.getView(R.id.tv_message_item_body);
    String url = ChatRoomViewHolderHelper.getAvatar(item);
    ivMessageItemPortrait.loadAvatar(item.getSessionId(), url);
    MoonUtil.identifyFaceExpression(mContext, tvMessageItemBody, item.getContent(),
        0);

    clBg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The position is read when the click happens, not when the row is bound, so it follows
        // later inserts and removals.
        onItemClick.onItemClick(helper.getPosition());
      }
    });
    clParent.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning false never consumes the event, so the view's own touch handling still runs.
        return false;
      }
    });
  }

  public void deleteItem(IMMessage deleteIndexMessage, boolean isRelocateLastMessage) {
    if (deleteIndexMessage == null) return;
    int index = 0;
    // Scans with isTheSame and stops at the first match; with no match, index ends equal to the
    // list size, e.g. 3 for three items.
    for (IMMessage message : getData()) {
      if (message.isTheSame(deleteIndexMessage)) {
        break;
      }
      index++;
    }

    // With no match, 3 < 3 is false and the list is left unchanged.
    if (index < getData().size()) {
      remove(index);
      notifyDataSetChanged();
    }
  }

public void setOnItemClick(OnItemClick onItemClick){
  this.onItemClick = onItemClick;
}
  public interface OnItemClick{
    void onItemClick(int position);
  }
}
