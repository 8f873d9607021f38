/*
 * Shares a product into a P2P or team chat as a custom goods message and settles a React Native
 * promise. The JSON data is read with fastjson, and its productId, productName, price and cover
 * keys go into a GoodsAttachment, which is sent through MsgService. For a P2P session that
 * SessionUtil reports as unable to send, a local IsNoFriendAttachment notice follows. Both
 * messages reach listeners through one SendMessgeToListEvent on the default EventBus, then a toast
 * is shown and the promise resolves.
 */
package com.alnoria.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.utils.JSONObjectUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareGoodsMsgUtil {
    public static void shareGoodsToChat(String sessionId, String sessionType, String data, Promise promise) {
        // Null or empty data rejects with an empty reason, and nothing is sent.
        if(TextUtils.isEmpty(data)){
            promise.reject("");
            return;
        }
        SessionTypeEnum tmpSessionTypeEnum = SessionTypeEnum.P2P;
        // Case-insensitive match, so "P2P" also passes; any other value rejects without sending.
        if ("p2p".equals(sessionType.toLowerCase())) {
            tmpSessionTypeEnum = SessionTypeEnum.P2P;
        } else if ("team".equals(sessionType.toLowerCase())) {
            tmpSessionTypeEnum = SessionTypeEnum.Team;
        } else {
            promise.reject("");
            return;
        }
        List<IMMessage> stringList=new ArrayList<>();
        SendMessgeToListEvent messgeToListEvent = new SendMessgeToListEvent();
        GoodsAttachment attachment = new GoodsAttachment();
        // If parsing or a lookup throws, the stack trace is printed and the message is still sent
        // with only the fields set before the exception, possibly none.
        try {
            JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(data);
            // Each field is read by its key name through JSONObjectUtil.getString, so the JSON
            // must use these exact keys.
            attachment.productId = JSONObjectUtil.getString("productId", object);
            attachment.productName = JSONObjectUtil.getString("productName", object);
            attachment.price = JSONObjectUtil.getString("price", object);
            attachment.cover = JSONObjectUtil.getString("cover", object);
        }catch (Exception e){
            e.printStackTrace();
        }

        IMMessage message = MessageBuilder.createCustomMessage(sessionId, tmpSessionTypeEnum, attachment);
        message.setContent("商品消息");
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        stringList.add(message);
        // Team sessions never get the notice, because both conditions must hold.
        if (!SessionUtil.getIsCanSendMsg(sessionId, tmpSessionTypeEnum)
                && SessionTypeEnum.P2P == tmpSessionTypeEnum) {
            IMMessage teamIsNoMessage = MessageBuilder.createCustomMessage(sessionId, tmpSessionTypeEnum, new IsNoFriendAttachment());
            teamIsNoMessage.setContent(" ");
            // Stored only locally with a success status, and enableUnreadCount false keeps the
            // notice out of the unread count.
            teamIsNoMessage.setStatus(MsgStatusEnum.success);
            CustomMessageConfig customMessageConfig = new CustomMessageConfig();
            customMessageConfig.enableUnreadCount = false;
            teamIsNoMessage.setConfig(customMessageConfig);
            NIMClient.getService(MsgService.class).saveMessageToLocal(teamIsNoMessage, false);
            stringList.add(teamIsNoMessage);
        }
        // Listeners receive the goods message first and then the notice, if any, in one event.
        messgeToListEvent.messageList=stringList;
        EventBus.getDefault().post(messgeToListEvent);
        ToastUtil.showToast("已发送");
        // Resolves right after the send is issued, without waiting for a delivery result.
        promise.resolve("");
    }

}
