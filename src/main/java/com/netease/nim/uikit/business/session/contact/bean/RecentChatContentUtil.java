/*
 * Builds the one-line preview text for a recent-contact entry. getChatContent is the single entry
 * point and tests the latest message's attachment against the custom attachment classes, one after
 * another. Tip and notification messages are looked up again by UUID through getIMsgByID and
 * rewritten, for example into friend-accepted or evaluation texts. Red-packet tip wording is
 * delegated to getRedPackTips. In team sessions a sender-name prefix is added at the end, except
 * for invite confirmations, tips and notifications.
 */
package com.netease.nim.uikit.business.session.contact.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackTipsAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.RedPackRefundAttachment;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.session.attachment.ChatRoomAttachment;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.ContactCardAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.LocalGoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.session.attachment.ServiceChatEvaluateAttachment;
import com.netease.nim.uikit.my.session.attachment.ServiceChatOrderAttachment;
import com.netease.nim.uikit.my.session.attachment.ShareForumMsgAttachment;
import com.netease.nim.uikit.my.session.attachment.ShareShopAttachment;
import com.netease.nim.uikit.my.session.attachment.SolitaryAttachment;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentChatContentUtil {
    
    /**
     * nick is the resolved name of the conversation partner and is only used for contact-card
     * previews. The result can come from attachment fields or an SDK lookup, so it may be null
     * when those values are null.
     */
    public String getChatContent(RecentContact recentContact, String nick) {
        String content;
        //自定义消息
        MsgAttachment attachment = recentContact.getAttachment();
        // The instanceof chain is order-sensitive. The first matching attachment type wins, and
        // only attachments that match none of these types reach the msg-type checks further down.
        if (attachment instanceof MyLocationAttachment) {
            content = "[位置]";
        } else if (attachment instanceof ContactCardAttachment) {
            ContactCardAttachment contactCardAttachment = (ContactCardAttachment) attachment;
            // For example, a nick of "A" and a card nickName of "B" give "向A推荐了B".
            content =  new StringBuffer().append("向").append(nick).append("推荐了").append(contactCardAttachment.nickName).toString();
        } else if (attachment instanceof CollectionAttachment) {
            content = "[藏品]";
        } else if (attachment instanceof GoodsAttachment) {
            content = "[商品]";
        } else if (attachment instanceof ShareForumMsgAttachment) {
            ShareForumMsgAttachment shareForumAttachment = (ShareForumMsgAttachment) attachment;
            // forumType "1" maps to the image-text label and "2" to the video label. Any other
            // value, including null, gets the generic share label.
            if ("1".equals(shareForumAttachment.forumType)){
                content = "[图文作品]";
            }else if ("2".equals(shareForumAttachment.forumType)){
                content = "[视频作品]";
            }else {
                content = "[分享作品]";
            }


        } else if (attachment instanceof ReaPackAttachment) {
            content = "[红包]";
        } else if (attachment instanceof RedPackRefundAttachment) {
            content = ((RedPackRefundAttachment) attachment).content;
        } else if (attachment instanceof SolitaryAttachment) {
            content =  ((SolitaryAttachment) attachment).getShowTitle();
        } else if (attachment instanceof ReaPackTipsAttachment) {

            content = getRedPackTips(attachment);

        }  else if (attachment instanceof LocalGoodsAttachment){
            content = "藏品[" + ((LocalGoodsAttachment) attachment).goodsname+"]";
        }else if (attachment instanceof ShareShopAttachment){
            content = "["+((ShareShopAttachment) attachment).shopName+"]";
        }else if (attachment instanceof ChatRoomAttachment){
            content = "[聚英阁]"+((ChatRoomAttachment) attachment).chatRoomName;
        }else if (attachment instanceof NotificationAttachment && recentContact.getSessionType() == SessionTypeEnum.Team){
            NotificationAttachment notificationAttachment = (NotificationAttachment) attachment;
            content = TeamNotificationHelper.buildNotification2("",recentContact.getFromAccount(),recentContact.getRecentMessageId(),notificationAttachment);

        }else if (attachment instanceof IsNoFriendAttachment){

            content = "对方已经不是你的好友，请重新添加好友";
        }else if (attachment instanceof ServiceChatOrderAttachment){
            content = "[订单咨询]";
        }else if (attachment instanceof ServiceChatEvaluateAttachment){
            content = "[服务评价]";
        }else if (attachment instanceof TeamInviteConfirmAttachment) {
            TeamInviteConfirmAttachment inviteConfirmAttachment = (TeamInviteConfirmAttachment) attachment;
            String nickName = inviteConfirmAttachment.inviterName;
            StringBuffer sb = new StringBuffer();
            // The text depends on whether the current account is the inviter. For 3 invitees it
            // reads "“你”邀请了3位朋友请等待群主确认" for the inviter, otherwise "“<inviterName>”想邀请3位朋友加入群聊".
            if (inviteConfirmAttachment.inviterId.equals(NimUIKitImpl.getAccount())) {
                sb.append("“").append("你").append("”").append("邀请了").append(inviteConfirmAttachment.inviteAccounts.size()).append("位朋友请等待群主确认");
            }else {
                sb.append("“").append(nickName).append("”").append("想邀请").append(inviteConfirmAttachment.inviteAccounts.size()).append("位朋友加入群聊");
            }
            content =  sb.toString();
        }else if(recentContact.getMsgType() == MsgTypeEnum.tip || recentContact.getMsgType() == MsgTypeEnum.notification){
            IMMessage imMessage = getIMsgByID(recentContact.getRecentMessageId());
            if (imMessage != null){
                LogUtil.d("recentContact message:"+new Gson().toJson(imMessage));
                content = imMessage.getContent();
                // An "addFriend" body is replaced by a friend-accepted sentence. The wording
                // depends on whether the current account sent the message.
                if ("addFriend".equals(content)){
                    // The message came from the other side, so the name is resolved from the
                    // sender account. The lookup order is contact alias, then the SDK user info
                    // name, then the raw account id.
                    if (!NimUIKitImpl.getAccount().equals(recentContact.getFromAccount())) {
                        String name =  NimUIKit.getContactProvider().getAlias(recentContact.getFromAccount());
                        if (TextUtils.isEmpty(name)) {
                            NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(recentContact.getFromAccount());
                            if (nimUserInfo != null) {
                                name = nimUserInfo.getName();
                            } else {
                                name = recentContact.getFromAccount();
                                LogUtil.d("getFromAccount null:" + recentContact.getFromAccount());
                            }
                        }
                        content = name + "已通过你的好友申请，现在可以开始聊天了";
                    }else{

                        // The current account sent it, so the other party is the session id. It is
                        // resolved with the same alias, user-info, account-id fallback order.
                        String name =  NimUIKit.getContactProvider().getAlias(imMessage.getSessionId());
                        if (TextUtils.isEmpty(name)) {
                            NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(imMessage.getSessionId());
                            if (nimUserInfo != null) {
                                name = nimUserInfo.getName();
                            } else {
                                name = imMessage.getSessionId();
                                LogUtil.d("getFromAccount null:" + imMessage.getSessionId());
                            }
                        }
                        content = "你已接受"+ name+ "的好友申请，现在可以开始聊天了";
                    }
                }else if (imMessage.getSessionType() == SessionTypeEnum.Team){

                    // A team tip is relabelled only when its remote extension contains an
                    // "isServiceEvaluate" key, whatever its value. Otherwise the raw message
                    // content is kept.
                    Map<String,Object> extension = imMessage.getRemoteExtension();
                    if (extension != null){
                        Object isServiceEvaluate = extension.get("isServiceEvaluate");
                        if (isServiceEvaluate != null){
                            if (imMessage.getFromAccount().equals(NimUIKitImpl.getAccount())) {
                                content = "感谢您的评价";
                            }else {
                                content = "用户已对你的服务做出评价";
                            }
                        }
                    }
                }

            }else {
                // Used when the message cannot be found locally by its UUID.
                content = "[提示消息]";
            }

        }else {
            // Plain messages such as text use the SDK's own preview content unchanged.
            content = recentContact.getContent();
        }

        //群聊消息，前面需要显示名字
        if (recentContact.getSessionType() == SessionTypeEnum.Team && !(recentContact.getAttachment() instanceof TeamInviteConfirmAttachment)
                && !(recentContact.getMsgType() == MsgTypeEnum.tip || recentContact.getMsgType() == MsgTypeEnum.notification)) {
            String displayName = TeamHelper.getTeamMemberDisplayNameYou(recentContact.getContactId(), recentContact.getFromAccount());
            content = new StringBuffer().append(displayName).append(": ").append(content).toString();
        }
        
        return content;
    }

    /**
     * Builds "<receiver>领取了<sender>的红包", with "你" substituted wherever the current account is the
     * receiver or the sender.
     */
    private String getRedPackTips(MsgAttachment attachment) {
        String content;
        ReaPackTipsAttachment redPackTipsAttachment = ((ReaPackTipsAttachment) attachment);
        boolean isSend = NimUIKitImpl.getAccount().equals(redPackTipsAttachment.redPackSendId);
        boolean isReceive = NimUIKitImpl.getAccount().equals(redPackTipsAttachment.receiveId);

        String nick1;
        if (!isReceive) {
            nick1 = SessionUtil.getNick(redPackTipsAttachment.receiveId);
        }else {
            nick1 = "你";
        }

        String nick2 = "";
        if (isSend){
            // The sender also received the packet, so the result reads "你领取了自己发的红包".
            if (NimUIKitImpl.getAccount().equals(redPackTipsAttachment.receiveId)) {
                nick2 = "自己发";
            }else {
                nick2 = "你";
            }

        }else {
            nick2 = SessionUtil.getNick(redPackTipsAttachment.redPackSendId);
        }

        // For example, if another user received the current user's packet, the result is
        // "<receiver nick>领取了你的红包".
        content = new StringBuffer().append(nick1).append("领取了").append(nick2).append("的红包").toString();
        return content;
    }

    /**
     * Wraps the single UUID in a list for the blocking SDK query and returns the first hit. It
     * returns null when the query yields null or an empty list.
     */
    private IMMessage getIMsgByID(String recentContact) {
        List<String> uuids = new ArrayList<>();
        uuids.add(recentContact);
        LogUtil.d("recentContact.getContactId():"+recentContact);
        List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        LogUtil.d("recentContact messageList:"+messageList);
        if(messageList != null && messageList.size() > 0){
            return messageList.get(0);
        }
        return null;
    }
}
