/*
 * Turns an IM message carrying a TxcbNotifyMsgAttachment into an entry for the app's own notice
 * list. checkNotifyMsg takes the attachment, deletes the message from the chat store, and after 50
 * ms on the main thread copies the attachment's fields into a MyJPushMsg. That entry goes to
 * JpushNotifyManagerService unless the attachment reports a timeout. A "loadNotifyMsgList" event
 * is posted in either case.
 */
package com.alnoria.utils;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.CustomMessage;

import com.netease.nim.uikit.my.session.attachment.TxcbNotifyMsgAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.msg_notify.bean.MyJPushMsg;

import org.greenrobot.eventbus.EventBus;

public class TxcbNotifyMsgCheckUtil {
    public static void checkNotifyMsg(IMMessage message){
        // Callers must pass only messages whose attachment is a TxcbNotifyMsgAttachment; any other
        // type throws ClassCastException here, before anything is deleted.
        TxcbNotifyMsgAttachment txcbNotifyMsgAttachment= (TxcbNotifyMsgAttachment) message.getAttachment();
        // The attachment was read before deletion, and the delayed task keeps its own reference to
        // it.
        NIMClient.getService(MsgService.class).deleteMsgSelf(message, "");//删掉这条消息
        NIMClient.getService(MsgService.class).deleteChattingHistory(message, false);//删掉这条消息
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // A timed-out notice is dropped, but the list refresh below still fires.
                if (!txcbNotifyMsgAttachment.isTimeOut()) {
                    MyJPushMsg myJPushMsg = new MyJPushMsg();
                    CustomMessage customMessage = new CustomMessage();
                    customMessage.title = txcbNotifyMsgAttachment.title;
                    customMessage.message = txcbNotifyMsgAttachment.content;
                    myJPushMsg.endTime = txcbNotifyMsgAttachment.endTime;
                    myJPushMsg.customMessage = customMessage;
                    myJPushMsg.sendType = txcbNotifyMsgAttachment.sendType;
                    myJPushMsg.showType = txcbNotifyMsgAttachment.showType;
                    myJPushMsg.type = txcbNotifyMsgAttachment.type;
                    myJPushMsg.routeType = txcbNotifyMsgAttachment.routeType;
                    myJPushMsg.url = txcbNotifyMsgAttachment.url;
                    myJPushMsg.orderNo = txcbNotifyMsgAttachment.orderNo;
                    // shopsId and serialNumber are copied only for routeType 2, and goodsId only
                    // for routeType 6; other route types leave those fields unset.
                    if (myJPushMsg.routeType == 2) {
                        myJPushMsg.shopsId = txcbNotifyMsgAttachment.shopsId;
                        myJPushMsg.serialNumber = txcbNotifyMsgAttachment.serialNumber;
                    }
                    if(myJPushMsg.routeType==6){
                        myJPushMsg.goodsId = txcbNotifyMsgAttachment.goodsId;
                    }
                    myJPushMsg.cover = txcbNotifyMsgAttachment.cover;
                    myJPushMsg.time = txcbNotifyMsgAttachment.time;
                    JpushNotifyManagerService.getInstance().addNewPush(myJPushMsg);
                }
                // Posted as a plain String, so subscribers must take a String and compare its
                // text.
                EventBus.getDefault().post("loadNotifyMsgList");
            }
        }, 50);
    }
}
