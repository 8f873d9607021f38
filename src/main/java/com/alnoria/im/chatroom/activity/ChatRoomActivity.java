package com.alnoria.im.chatroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMsgNormalFragment;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.garrano.lib.base.ui.BaseActivity;
import com.alnoria.R;
import com.alnoria.im.chatroom.constants.Extras;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The chat room screen: the room's name (the new one when it is renamed), and
 * ChatRoomMsgNormalFragment with the room's latest messages as they are sent. Tapping a message,
 * or the title's right button, opens the room's details.
 */
public class ChatRoomActivity extends BaseActivity {
    private static final String EXTRA_ROOM_NAME = "room_name";
    private static final String EXTRA_ROOM_TYPE = "room_type";

    /**
     * Set when the creator dissolves the room from its details; this screen then closes as soon as
     * it shows again.
     */
    public static boolean isMyFinish = false;

    private String roomId;
    private int roomType;
    private ChatRoomMsgNormalFragment fragment;

    /**
     * type is the room's kind as its share message carries it (1 public, other: with password).
     */
    public static void start(Context context, String roomId, String name, int type) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra(Extras.ROOM_ID, roomId);
        intent.putExtra(EXTRA_ROOM_NAME, name);
        intent.putExtra(EXTRA_ROOM_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_chat_room;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        isMyFinish = false;
        roomId = getIntent().getStringExtra(Extras.ROOM_ID);
        roomType = getIntent().getIntExtra(EXTRA_ROOM_TYPE, 1);
        String name = getIntent().getStringExtra(EXTRA_ROOM_NAME);
        setTitle(TextUtils.isEmpty(name) ? "" : name);
        mTvRight1.setText(R.string.chat_room_detail);

        boolean restored = getSupportFragmentManager().findFragmentById(R.id.fl_chat_room_msg) instanceof ChatRoomMsgNormalFragment;
        fragment = restored ? (ChatRoomMsgNormalFragment) getSupportFragmentManager().findFragmentById(R.id.fl_chat_room_msg) : new ChatRoomMsgNormalFragment();
        fragment.setOnItemClick(new ChatRoomMsgNormalFragment.OnItemClick() {
            @Override
            public void onItemClick() {
                ChatRoomDetailActivity.start(mContext, roomId, roomType);
            }
        });
        if (!restored) getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_room_msg, fragment).commit();
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.tv_title_right1) {
            ChatRoomDetailActivity.start(mContext, roomId, roomType);
        }
    }

    /**
     * The messages this user sends to the room reach the screen through this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(SendMessgeToListEvent event) {
        if (event == null || event.chatRoomMessageList == null || fragment.getView() == null) {
            return;
        }
        for (ChatRoomMessage message : event.chatRoomMessageList) {
            if (message != null && roomId != null && roomId.equals(message.getSessionId())) {
                fragment.addNewMsg(message);
            }
        }
    }

    /**
     * After a rename in ChatRoomUpdateInfoActivity ("updateRoomTitle"), the room's name as it is now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoomTitle(String message) {
        if (!"updateRoomTitle".equals(message)) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallbackWrapper<ChatRoomInfo>() {
            @Override
            public void onResult(int code, ChatRoomInfo info, Throwable exception) {
                if (info != null) {
                    setTitle(info.getName());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isMyFinish) {
            isMyFinish = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
