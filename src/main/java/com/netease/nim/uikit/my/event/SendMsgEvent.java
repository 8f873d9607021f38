/*
 * Collects IMMessage objects in a public list. addMsg appends one, first recreating the list if a
 * caller has set the field to null.
 */
package com.netease.nim.uikit.my.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class SendMsgEvent {
    public List<IMMessage> messageList=new ArrayList<>();

    public void addMsg(IMMessage msg){
        if(messageList==null){
            messageList=new ArrayList<>();
        }
        messageList.add(msg);
    }

    public SendMsgEvent() {
    }
}
