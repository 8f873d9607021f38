/*
 * Fragment that shows the latest chat room messages as a short vertical stack. addNewMsg inflates
 * a right-side row for each message, fills in the avatar and emoji text, appends the row to the
 * container found in initView, and trims the oldest rows. Taps on a bubble go to the callback set
 * by setOnItemClick, with no position passed.
 */
package com.netease.nim.uikit.business.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomViewHolderHelper;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.garrano.lib.base.ui.BaseFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatRoomMsgNormalFragment extends BaseFragment {
  LinearLayout mLvMsg;
  OnItemClick onItemClick;

  @Override protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
    // addNewMsg relies on this container, so it must run after initView.
    mLvMsg = view.findViewById(R.id.lv_msg);
  }

  public void addNewMsg(ChatRoomMessage item) {
    View view = LayoutInflater.from(getLifecycleActivity())
        .inflate(R.layout.nim_message_room_right_item, null);
    HeadImageView ivMessageItemPortrait =
        view.findViewById(R.id.iv_message_item_portrait);
    TextView tvMessageItemBody = view.findViewById(R.id.tv_message_item_body);
    String url = ChatRoomViewHolderHelper.getAvatar(item);
    ivMessageItemPortrait.loadAvatar(item.getSessionId(), url);
    MoonUtil.identifyFaceExpression(getLifecycleActivity(),
        tvMessageItemBody, item.getContent(), 0);

    view.findViewById(R.id.cl_bg).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onItemClick.onItemClick();
      }
    });

    mLvMsg.addView(view);
    // keep only the most recent messages, dropping the oldest one
    if (mLvMsg.getChildCount() >= 4){
      mLvMsg.removeViewAt(0);
    }
  }

  @NotNull @Override protected Object setLayout() {
    return R.layout.fragment_chat_room_normal;
  }

  @Override public void onMyViewClick(@NotNull View view) {

  }

  public void setOnItemClick(OnItemClick onItemClick) {
    this.onItemClick = onItemClick;
  }

  public interface OnItemClick {
    void onItemClick();
  }
}
