/*
 * Applies a title or announcement edit to a chat room. setData reads a ChatRoomUpdateOption from
 * the intent and picks the screen title. updateInfo dereferences that option, so setData must have
 * found one first. updateInfo passes the merged title and announcement as JSON to
 * MyIntentModule.sendUpdateChatRoom, then asks the IM SDK to update the room with an extension
 * describing the change.
 */
package com.alnoria.im.chatroom.vm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.netease.nim.uikit.business.chatroom.attachment.MyChatRoomNotificationAttachment;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.module.MyIntentModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomUpdateInfoVm extends BasePresenter {
    /**
     * Null until setData finds the "updateOption" extra; updateInfo and sendToRn dereference it.
     */
    public ChatRoomUpdateOption updateOption;
    public String activityTitle;

    public ChatRoomUpdateInfoVm() {
        super();
        activityTitle = "";
    }

    public void setData(Intent data) {
        if (data == null) return;
        // Without the extra, updateOption and activityTitle keep their previous values.
        if (data.getSerializableExtra("updateOption") != null) {
            updateOption = (ChatRoomUpdateOption) data.getSerializableExtra("updateOption");
            if (updateOption.isUpTitle) {
                activityTitle = "修改标题";
            } else {
                activityTitle = "修改简介";
            }
        }
    }

    public void updateInfo(String content, Consumer<Boolean> consumer) {
        // Empty or null content returns without calling the consumer.
        if (TextUtils.isEmpty(content)) return;
        ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
        // Only one field is set on the update, so the other room field is left as it is.
        if (updateOption.isUpTitle) {
            chatRoomUpdateInfo.setName(content);
        } else {
            chatRoomUpdateInfo.setAnnouncement(content);
        }
        StringBuffer sb = new StringBuffer();
        if (updateOption.isUpTitle) {
            sb.append("修改聊天室标题为 “");
            // The pushed pair joins the new value with the unchanged field from the option: a
            // title edit sends (content, desc) and an announcement edit sends (title, content). It
            // is sent before the server update, whatever that update's result.
            sendToRn(content, updateOption.desc);
        } else {
            sb.append("修改聊天室简介为 “");
            sendToRn(updateOption.title, content);
        }

        sb.append(content).append("” ");

        Map<String, Object> map = new HashMap<>();
        // The "ext" entry holds the change description: the fixed prefix, then the new content
        // inside quotes.
        map.put("ext", sb.toString());


        // The true flag is the SDK's notify switch, and map is attached as that notification's
        // extension.
        NIMClient.getService(ChatRoomService.class).updateRoomInfo(updateOption.roomId, chatRoomUpdateInfo, true, map)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Only title edits post the "updateRoomTitle" string event, and it is
                        // posted before the consumer is told.
                        if (updateOption.isUpTitle) {
                            EventBus.getDefault().post("updateRoomTitle");
                        }
                        consumer.accept(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures show a toast only; the consumer is called only on success.
                        ToastUtil.showToast("修改失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtil.showToast("修改失败");
                    }
                });
    }

    /**
     * Gson serializes these fields as the JSON keys name, announcement and roomId.
     */
    class RnChatRoom {
        public String name;
        public String announcement;
        public String roomId;
    }

    private void sendToRn(String title, String announcement) {

        RnChatRoom chatRoom = new RnChatRoom();
        chatRoom.roomId = updateOption.roomId;
        chatRoom.name = title;
        chatRoom.announcement = announcement;

        MyIntentModule.sendUpdateChatRoom(new Gson().toJson(chatRoom));


    }

    /**
     * Builds a chat room custom message with the same description text as updateInfo, with
     * history, roaming and push turned off. It sends the message, then posts it in a
     * SendMessgeToListEvent; it also calls sendToRn in the same way as updateInfo.
     */
    private void sendNotice(String content) {
        MyChatRoomNotificationAttachment chatRoomCustomMsg = new MyChatRoomNotificationAttachment();

        StringBuffer sb = new StringBuffer();
        if (updateOption.isUpTitle) {
            sb.append("修改聊天室标题为 “");
            sendToRn(content, updateOption.desc);
        } else {
            sb.append("修改聊天室简介为 “");
            sendToRn(updateOption.title, content);
        }

        sb.append(content).append("” ");

        chatRoomCustomMsg.contentTips = sb.toString();
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(updateOption.roomId, chatRoomCustomMsg);

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enablePush = false;
        msg.setConfig(config);
        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);

        SendMessgeToListEvent event = new SendMessgeToListEvent();
        event.chatRoomMessageList = new ArrayList<>();
        event.chatRoomMessageList.add(msg);
        EventBus.getDefault().post(event);
    }

}
