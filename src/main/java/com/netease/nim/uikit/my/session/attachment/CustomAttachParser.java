/*
 * Turns the JSON stored with a custom message into a typed CustomAttachment, and builds that JSON
 * back. parse reads the outer "type" string, picks the subclass for it, and hands the inner "data"
 * object to that subclass's fromJson. packData builds the same outer shape, and
 * CustomAttachment.toJson uses it when packing. Each case label must match the type string its
 * subclass passes to its constructor, so that a packed message parses into the class that wrote
 * it.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.chatroom.attachment.MyChatRoomNotificationAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackTipsAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.RedPackRefundAttachment;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.garrano.lib.base.utils.LogUtil;

public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        // Stays null if the JSON cannot be parsed or has no type: a null type makes the string
        // switch throw, and the catch then returns null.
        CustomAttachment attachment = null;
        try {

            JSONObject object = JSON.parseObject(json);
            String type = object.getString(KEY_TYPE);
            // Can be null when the message has no "data" object; only the Collection case looks
            // elsewhere for one.
            JSONObject data = object.getJSONObject(KEY_DATA);

            LogUtil.d("msgJson:" + json);
            LogUtil.d("msgJson: data " + data);


            switch (type) {
                case CustomAttachmentType.shareForumMsg:
                    attachment = new ShareForumMsgAttachment();
                    break;
                case CustomAttachmentType.ServiceChatOrder:
                    attachment = new ServiceChatOrderAttachment();
                    break;
                case CustomAttachmentType.ServiceChatEvaluate:
                    attachment = new ServiceChatEvaluateAttachment();
                    break;
                case CustomAttachmentType.LocationMsg:
                    attachment = new MyLocationAttachment();
                    break;
                case CustomAttachmentType.ContactCard:
                    attachment = new ContactCardAttachment();
                    break;
                case CustomAttachmentType.shareChatRoom:
                    attachment = new ChatRoomAttachment();
                    break;
                case CustomAttachmentType.ReaPackMsg:
                    attachment = new ReaPackAttachment();
                    break;
                case CustomAttachmentType.localGoods:
                    attachment = new LocalGoodsAttachment();
                    break;
                case CustomAttachmentType.SolitaryMsg:
                    attachment = new SolitaryAttachment();
                    break;
                case CustomAttachmentType.ReaPackMsgTips:
                    attachment = new ReaPackTipsAttachment();
                    break;
                case CustomAttachmentType.ReaPackMsgRefund:
                    attachment = new RedPackRefundAttachment();
                    break;
                case CustomAttachmentType.goods:
                    attachment = new GoodsAttachment();
                    break;
                case CustomAttachmentType.shop:
                    attachment = new ShareShopAttachment();
                    break;

                case CustomAttachmentType.teamInviteConfirm:
                    attachment = new TeamInviteConfirmAttachment();
                    break;
                case CustomAttachmentType.Collection:
                    // A collection message can carry its fields under a top-level "payload"
                    // instead of "data"; CollectionAttachment.parseData also unwraps a "payload"
                    // nested inside data.
                    if (data == null) {

                        data = object.getJSONObject("payload");

                    }
                    attachment = new CollectionAttachment();
                    break;
                case CustomAttachmentType.myChatRoomNitice:
                    attachment = new MyChatRoomNotificationAttachment();
                    break;
                case CustomAttachmentType.isNoFriend:
                    attachment = new IsNoFriendAttachment();
                    break;
                case CustomAttachmentType.TXCB_NOTIFICATION:
                    attachment = new TxcbNotifyMsgAttachment();
                    break;
                default:
                    // Unknown types, including MultiRetweet, which has no case here, become a
                    // DefaultCustomAttachment. Its type is overwritten with the message's own
                    // type, so packing it later keeps that type.
                    data = object.getJSONObject(KEY_DATA);
                    attachment = new DefaultCustomAttachment();
                    attachment.type = type;
                    break;
            }
            // With no data, the attachment comes back with only its type and field defaults. If
            // parseData throws part way, the catch below still returns the attachment already
            // created, so fields set before the failure survive and later ones keep their
            // defaults.
            if (data != null && attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) { }
        return attachment;
    }

    /**
     * Builds {"type": type, "data": data} as a string and leaves out the data key when data is
     * null; for example, packData("isNoFriend", null) gives {"type":"isNoFriend"}.
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
