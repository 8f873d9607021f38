/*
 * Shares a collection item into a P2P or team chat as a custom message and settles a React Native
 * promise. The JSON data is parsed into a CollectionBean, copied into a CollectionAttachment and
 * sent through MsgService. For a P2P session where SessionUtil reports that messages cannot be
 * sent, a notice message with an IsNoFriendAttachment is also saved locally. Both messages are
 * posted together in one SendMessgeToListEvent, then a toast is shown and the promise resolves.
 */
package com.alnoria.utils;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.bean.CollectionBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareCollectionMsgUtil {
    public static void shareGoodsToChat(String sessionId, String sessionType, String data, Promise promise) {
        // Null or empty data rejects with an empty reason before anything is built or sent.
        if(TextUtils.isEmpty(data)){
            promise.reject("");
            return;
        }
        SessionTypeEnum tmpSessionTypeEnum = SessionTypeEnum.P2P;
        // The match ignores case, so "P2P" and "Team" also pass; any other value rejects the
        // promise without sending.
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
        // Gson fills CollectionBean fields whose names match the JSON keys, and keys with no
        // matching field are ignored.
        CollectionBean bean = new Gson().fromJson(data,CollectionBean.class);
        CollectionAttachment attachment = new CollectionAttachment();
        attachment.type = "shareCollection";
        attachment.price = bean.price;
        attachment.cover = bean.getImage();
        attachment.goodsname = bean.goodsName;
        // Both typename and category receive bean.category.
        attachment.typename = bean.category;
        attachment.serialNumber = bean.serialNumber;
        attachment.shopsId = bean.shopsId;
        attachment.category = bean.category;
        attachment.goodsYears = bean.goodsYears;
        attachment.collectionType = bean.type;

        IMMessage message = MessageBuilder.createCustomMessage(sessionId, tmpSessionTypeEnum, attachment);
        message.setContent("收藏品消息");
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        stringList.add(message);
        // The notice is added only in P2P sessions; team sessions never get it, whatever
        // getIsCanSendMsg returns.
        if (!SessionUtil.getIsCanSendMsg(sessionId, tmpSessionTypeEnum)
                && SessionTypeEnum.P2P == tmpSessionTypeEnum) {
            IMMessage teamIsNoMessage = MessageBuilder.createCustomMessage(sessionId, tmpSessionTypeEnum, new IsNoFriendAttachment());
            teamIsNoMessage.setContent(" ");
            // Marked successful and stored with saveMessageToLocal rather than sent, so the notice
            // appears in the chat as a finished item; enableUnreadCount false keeps it from
            // raising the unread count.
            teamIsNoMessage.setStatus(MsgStatusEnum.success);
            CustomMessageConfig customMessageConfig = new CustomMessageConfig();
            customMessageConfig.enableUnreadCount = false;
            teamIsNoMessage.setConfig(customMessageConfig);
            NIMClient.getService(MsgService.class).saveMessageToLocal(teamIsNoMessage, false);
            stringList.add(teamIsNoMessage);
        }
        // The list holds the shared message first and the notice second, if there is one, so
        // listeners receive them in that order.
        messgeToListEvent.messageList=stringList;
        EventBus.getDefault().post(messgeToListEvent);
        ToastUtil.showToast("已发送");
        // The promise resolves once the send has been issued, without waiting for any delivery
        // result.
        promise.resolve("");
    }

}
