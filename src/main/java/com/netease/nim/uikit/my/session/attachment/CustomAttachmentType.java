/*
 * Holds the type strings written to, and matched against, the outer "type" key of custom message
 * JSON. Constant names do not always match their values (goods is "ShareGoods", Collection is
 * "shareCollection"), so stored messages depend on the values, not the names.
 */
package com.netease.nim.uikit.my.session.attachment;

public interface CustomAttachmentType {
    String goods = "ShareGoods";
    String shareChatRoom = "shareChatRoom"; //分享群消息
    String ReaPackMsg = "RedPacket"; //红包消息
    String ReaPackMsgTips = "ReaPackMsgTips"; //抢到红包的Tips
    String ReaPackMsgRefund = "ReaPackMsgRefund"; //退款消息
    String LocationMsg = "LocationMsg"; //位置
    /**
     * No case in CustomAttachParser matches this value, so such messages parse as
     * DefaultCustomAttachment.
     */
    String MultiRetweet = "MultiRetweet"; //聊天记录转发
    String SolitaryMsg = "SolitaryMsg";//接龙
    String ContactCard = "ContactCard";//名片推荐
    String teamInviteConfirm = "teamInviteConfirm";//邀请入群
    String localGoods = "localGoods";//本地奇货商品数据
    String shop = "shop";//分享店铺到聊天界面
    String myChatRoomNitice = "myChatRoomNitice";//全体通知消息
    String Collection = "shareCollection";

    String isNoFriend = "isNoFriend";//不是好友

    String TXCB_NOTIFICATION = "TXCB_Notification";
    String shareForumMsg = "ShareForumMsg";
    String ServiceChatOrder = "ServiceChatOrder";
    String ServiceChatEvaluate = "ServiceChatEvaluate";

}
