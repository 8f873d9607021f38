/*
 * Carries a list of IMMessage and a list of ChatRoomMessage. Both fields start null. Each getter
 * creates an empty ArrayList on first call and stores it, so callers can add to the returned list
 * directly. Reading a field directly may still give null.
 */
package com.netease.nim.uikit.my.event;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class SendMessgeToListEvent {
    public List<IMMessage> messageList;
    public List<ChatRoomMessage> chatRoomMessageList;

    public SendMessgeToListEvent() {
    }

    public List<IMMessage> getMessageList() {
        if(messageList==null){
            messageList=new ArrayList<>();
        }
        return messageList;
    }

    public List<ChatRoomMessage> getChatRoomMessageList() {
        if(chatRoomMessageList==null){
            chatRoomMessageList=new ArrayList<>();
        }
        return chatRoomMessageList;
    }
}
