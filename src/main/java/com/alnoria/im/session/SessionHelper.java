/*
 * Joins the app's message types and panel actions to the IM UI kit once at start. init registers
 * AppAttachParser with the message service, so custom attachment JSON is turned into attachment
 * objects by the app. registerViewHolders then tells the kit which row class draws each attachment
 * class. Last, one customization for one-to-one sessions and one for team sessions set the actions
 * of the "+" panel for every session of each kind. The two startTeamSession methods pass straight
 * through to the kit.
 */
package com.alnoria.im.session;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.chatroom.attachment.MyChatRoomNotificationAttachment;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderAudio;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderLocation;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewMyTips;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackTipsAttachment;
import com.netease.nim.uikit.business.redpacket.attachment.RedPackRefundAttachment;
import com.netease.nim.uikit.business.redpacket.viewholder.MsgViewHolderRedPack;
import com.netease.nim.uikit.business.redpacket.viewholder.MsgViewHolderRedPackRefund;
import com.netease.nim.uikit.business.redpacket.viewholder.MsgViewHolderRedPackTips;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ContactCardAction;
import com.netease.nim.uikit.business.session.actions.FileAction;
import com.netease.nim.uikit.business.session.actions.RedPacketAction;
import com.netease.nim.uikit.business.session.actions.SolitaryAction;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderContactCard;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFile;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderLocalGoods;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderServiceEvaluate;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderServiceOrder;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderShareForum;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderShareShop;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderSolitary;
import com.netease.nim.uikit.business.team.viewholder.TeamInviteConfirmViewHolder;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.session.attachment.ChatRoomAttachment;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.ContactCardAttachment;
import com.netease.nim.uikit.my.session.attachment.CustomAttachParser;
import com.netease.nim.uikit.my.session.attachment.DefaultCustomAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.LocalGoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.session.attachment.ServiceChatEvaluateAttachment;
import com.netease.nim.uikit.my.session.attachment.ServiceChatOrderAttachment;
import com.netease.nim.uikit.my.session.attachment.ShareForumMsgAttachment;
import com.netease.nim.uikit.my.session.attachment.ShareShopAttachment;
import com.netease.nim.uikit.my.session.attachment.SolitaryAttachment;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.alnoria.im.session.attachment.AskAddFriendAttachment;
import com.alnoria.im.session.viewholder.ChatRoomShareViewHolder;
import com.alnoria.im.session.viewholder.CollectionViewHolder;
import com.alnoria.im.session.viewholder.GoodsViewHolder;
import com.alnoria.im.session.viewholder.MsgViewHolderAVChat;
import com.alnoria.im.session.viewholder.MsgViewHolderDefCustom;
import com.alnoria.im.session.viewholder.NoFriendTipsViewHolder;

import java.util.ArrayList;

/**
 * Joins the app's parts to the UI kit: the parser of the custom attachments, the view holder of
 * each attachment, the "+" panel's actions of one-to-one and team sessions, and the starts of
 * team sessions.
 */
public class SessionHelper {

    /**
     * Once at start, after the UI kit is set up.
     */
    public static void init() {
        // From here on, every custom attachment's JSON goes through AppAttachParser; the classes
        // it returns are the keys that the view holders below are registered under.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new AppAttachParser());
        registerViewHolders();
        // One SessionCustomization serves every one-to-one session and another serves every team
        // session. Each getter builds its own list and action objects, so the two share nothing.
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }

    /**
     * Leaving the session goes back to backToClass; anchor, if given, is the message it opens at.
     */
    public static void startTeamSession(Context context, String tid, Class<? extends Activity> backToClass,
                                        IMMessage anchor) {
        NimUIKit.startTeamSession(context, tid, backToClass, anchor);
    }

    private static void registerViewHolders() {
        // Each call maps an attachment class to the row class that the message list draws it with.
        // FileAttachment, AVChatAttachment and AudioAttachment are SDK classes that the SDK
        // creates itself, not AppAttachParser, yet they get the app's rows through this same
        // table.
        NimUIKit.registerMsgItemViewHolder(ContactCardAttachment.class, MsgViewHolderContactCard.class);
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        NimUIKit.registerMsgItemViewHolder(LocalGoodsAttachment.class, MsgViewHolderLocalGoods.class);
        NimUIKit.registerMsgItemViewHolder(ServiceChatEvaluateAttachment.class, MsgViewHolderServiceEvaluate.class);
        NimUIKit.registerMsgItemViewHolder(ServiceChatOrderAttachment.class, MsgViewHolderServiceOrder.class);
        NimUIKit.registerMsgItemViewHolder(ShareForumMsgAttachment.class, MsgViewHolderShareForum.class);
        NimUIKit.registerMsgItemViewHolder(ShareShopAttachment.class, MsgViewHolderShareShop.class);
        NimUIKit.registerMsgItemViewHolder(SolitaryAttachment.class, MsgViewHolderSolitary.class);
        NimUIKit.registerMsgItemViewHolder(ReaPackAttachment.class, MsgViewHolderRedPack.class);
        NimUIKit.registerMsgItemViewHolder(RedPackRefundAttachment.class, MsgViewHolderRedPackRefund.class);
        NimUIKit.registerMsgItemViewHolder(ReaPackTipsAttachment.class, MsgViewHolderRedPackTips.class);
        NimUIKit.registerMsgItemViewHolder(TeamInviteConfirmAttachment.class, TeamInviteConfirmViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(ChatRoomAttachment.class, ChatRoomShareViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(CollectionAttachment.class, CollectionViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(GoodsAttachment.class, GoodsViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAVChat.class);
        // The friend-accepted tip never reaches this row, because AppAttachParser catches its type
        // before CustomAttachParser would return a DefaultCustomAttachment for it.
        NimUIKit.registerMsgItemViewHolder(DefaultCustomAttachment.class, MsgViewHolderDefCustom.class);
        // The parser gives back the UI kit's no-friend notice; the app builds its own too.
        NimUIKit.registerMsgItemViewHolder(IsNoFriendAttachment.class, NoFriendTipsViewHolder.class);
        // Both classes get the same row, so a no-friend notice looks alike whether the parser made
        // it or the app did.
        NimUIKit.registerMsgItemViewHolder(com.alnoria.im.session.attachment.IsNoFriendAttachment.class,
                NoFriendTipsViewHolder.class);
        // The chat-room rows show session messages too; these attachments have no other row.
        NimUIKit.registerMsgItemViewHolder(AudioAttachment.class, ChatRoomMsgViewHolderAudio.class);
        // Location and chat-room notice attachments also reuse chat-room rows, so a change to
        // those rows shows in sessions as well.
        NimUIKit.registerMsgItemViewHolder(MyLocationAttachment.class, ChatRoomMsgViewHolderLocation.class);
        NimUIKit.registerMsgItemViewHolder(MyChatRoomNotificationAttachment.class, ChatRoomMsgViewMyTips.class);
    }

    /**
     * Called once, from init; to change the panel of every one-to-one chat, change this list.
     */
    private static SessionCustomization getP2pCustomization() {
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new FileAction());
        actions.add(new RedPacketAction());
        actions.add(new ContactCardAction());
        SessionCustomization customization = new SessionCustomization();
        customization.actions = actions;
        return customization;
    }

    /**
     * The team panel is the one-to-one list plus SolitaryAction. The two lists are built
     * separately, so adding an action to one leaves the other as it is.
     */
    private static SessionCustomization getTeamCustomization() {
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new FileAction());
        actions.add(new RedPacketAction());
        actions.add(new ContactCardAction());
        actions.add(new SolitaryAction());
        SessionCustomization customization = new SessionCustomization();
        customization.actions = actions;
        return customization;
    }

    /**
     * CustomAttachParser, and before it the friend-accepted tip's attachment ("addFriend"), which
     * it would read back as a DefaultCustomAttachment, so that the tip keeps showing as a tip.
     */
    private static class AppAttachParser implements MsgAttachmentParser {
        /**
         * One CustomAttachParser for the life of this parser, reused for every message rather than
         * made per call.
         */
        private final CustomAttachParser customAttachParser = new CustomAttachParser();

        @Override
        public MsgAttachment parse(String json) {
            try {
                // Worked cases: {"type":"addFriend"} gives an AskAddFriendAttachment;
                // {"type":"other"}, or JSON with no type, reads null or another string here and
                // falls through; null or a string that isn't a JSON object throws and is caught
                // below.
                if ("addFriend".equals(JSON.parseObject(json).getString("type"))) {
                    // A new attachment for each message, carrying the type string that the tip is
                    // saved with.
                    return new AskAddFriendAttachment("addFriend");
                }
            } catch (Exception e) {
                // Not JSON: CustomAttachParser gives null for it.
            }
            // Reached for every type but "addFriend", and for input that failed to parse above.
            return customAttachParser.parse(json);
        }
    }
}
