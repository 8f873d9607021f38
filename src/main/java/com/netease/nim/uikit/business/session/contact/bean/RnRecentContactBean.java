/*
 * Flattens an SDK RecentContact into public fields for a session-list UI. The constructor resolves
 * the display name and avatar by session type, detects whether the current user was @-mentioned,
 * builds the preview text through RecentChatContentUtil, and adds sticky and mute flags into
 * localCustom. Mention detection checks the latest message synchronously. Older unread messages
 * are scanned in an asynchronous callback that only persists an "ait" marker on the contact and
 * cannot change the isAitMe value of this instance.
 */
package com.netease.nim.uikit.business.session.contact.bean;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RnRecentContactBean {

    public SessionTypeEnum sessionTypeEnum;
    public String id;
    public String scene;
    public String to;
    public long lastTime;
    public int unread;
    public String nick;
    public String avatar;
    public boolean isAitMe; // 是否被人@
    public boolean isStickTop;
    Map<String, Object> localCustom;
    /**
     * Preview text produced by RecentChatContentUtil. It stays empty when the constructor returns
     * early on a null contact.
     */
    String content = "";

    public RnRecentContactBean() {
    }

    public RnRecentContactBean(RecentContact recentContact) {

        if (recentContact == null) {
            return;
        }

        id = recentContact.getRecentMessageId();
        scene = recentContact.getSessionType().toString();
        to = recentContact.getContactId();
        lastTime = recentContact.getTime();
        unread = recentContact.getUnreadCount();


        // A conversation with one's own account is checked before the session type, so it takes
        // the current user's profile. It gets no default avatar if that profile is missing.
        if(to.equals(NimUIKitImpl.getAccount())){

            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(NimUIKitImpl.getAccount());
            if (userInfo ==null){
                nick =  NimUIKitImpl.getAccount();
                avatar = "";
            }else {
                nick = userInfo.getName();
                avatar = userInfo.getAvatar();
            }
        }else if(recentContact.getSessionType() == SessionTypeEnum.Team){

            // If the team is not found locally, nick and avatar stay null.
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(to);
            if (team != null) {
                avatar = team.getIcon();
                nick = team.getName();
            }
        }else if(recentContact.getSessionType() == SessionTypeEnum.P2P){
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(to);
            if (userInfo != null) {
                avatar = userInfo.getAvatar();
                // A non-empty contact alias takes precedence over the profile name.
                String name = NimUIKit.getContactProvider().getAlias(to);

                if (TextUtils.isEmpty(name)) {
                    nick = userInfo.getName();
                }else {
                    nick = name;
                }
            }else {
                avatar = "";
                nick = to;
            }

            // Only P2P sessions get a fallback avatar URL. Team and self sessions can keep a null
            // or empty avatar.
            if (TextUtils.isEmpty(avatar)) {
                avatar = "https://avatar.example/IM/default_avatar.png";
            }
        }
        // checkAitMe runs first, and its early-exit path may write or clear the "ait" extension
        // entry before hasAitExtension is consulted.
        isAitMe = false;
        if (checkAitMe(recentContact)){
            isAitMe = true;
        }else if (TeamMemberAitHelper.hasAitExtension(recentContact)) {
            isAitMe = true;
        }else {
            isAitMe = false;
        }
        // Read after checkAitMe, so any "ait" value saved synchronously there is already part of
        // this map.
        localCustom = recentContact.getExtension();
        if (localCustom == null) {
            localCustom = new HashMap<>();
        }
        // Must run after nick is resolved, because nick is passed in for contact-card previews.
        RecentChatContentUtil util = new RecentChatContentUtil();
        content = util.getChatContent(recentContact, nick);

        // The sticky and mute flags are put only into localCustom. They are not written back
        // through updateRecent here.
        boolean top = SessionUtil.getIsSticky(to, recentContact.getSessionType().toString());
        localCustom.put("isStickTop", top);
        isStickTop = top;

        boolean isNotify = SessionUtil.getIsNotify(to, recentContact.getSessionType());
        localCustom.put("isMute", !isNotify);
    }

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


    private static final String KEY_AIT = "ait";
    private boolean checkAitMe(final RecentContact recentContact){

         // Non-team sessions and sessions with no unread messages reset the mention marker.
         // clearRecentContactAited itself only updates team contacts.
         if (recentContact == null
                || recentContact.getSessionType() != SessionTypeEnum.Team
                || recentContact.getUnreadCount() <= 0) {
             clearRecentContactAited(recentContact);
             return false;
        }

        final IMMessage anchor = getIMsgByID(recentContact.getRecentMessageId());
        if(TeamMemberAitHelper.isAitMessage(anchor)){
            saveRecentContactAited(recentContact);
            LogUtil.d("TeamMemberAitHelper.isAitMessage");
            return true;
        }

        // With exactly one unread message the anchor was the only candidate, so nothing older
        // needs scanning.
        if (recentContact.getUnreadCount() == 1) {
            return false;
        }

        // 从最近一条消息向前查询其余未读消息，检查其中是否有@我的消息
        int QUERY_OLD_COUNT = recentContact.getUnreadCount() -1;
        // For example, with 4 unread messages the 3 messages older than the anchor are queried,
        // and with the anchor prepended all 4 unread messages are checked.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, QUERY_OLD_COUNT, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (code != ResponseCode.RES_SUCCESS || messages == null) {
                            return;
                        }
                        // The anchor is already known not to be a mention here. Re-adding it keeps
                        // the scan covering the complete unread set.
                        messages.add(0, anchor);
                        Iterator<IMMessage> iterator = messages.iterator();
                        boolean findAitMe =false;
                        while (iterator.hasNext() && !findAitMe) {
                            findAitMe = TeamMemberAitHelper.isAitMessage(iterator.next());
                            if(findAitMe) {
                                // 保存该最近联系人被@的状态
                                saveRecentContactAited(recentContact);
                                return;
                            }
                        }
                    }
                });
        // The asynchronous result never reaches this return value. A mention among older messages
        // is only reflected through the saved extension.
        return false;
    }

    public void clearRecentContactAited(RecentContact recentContact) {
        if (recentContact != null && recentContact.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> ext = recentContact.getExtension();
            if (ext != null) {
                // The key is set to a null value rather than removed. setExtension and
                // updateRecent run even when the extension map is null.
                ext.put(KEY_AIT, null);
            }
            recentContact.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecent(recentContact);
        }
    }
    public void saveRecentContactAited(RecentContact recentContact) {
        if (recentContact != null && recentContact.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> ext = recentContact.getExtension();
            if (ext == null) {
                ext = new HashMap<>();
            }
            // A missing extension map is created first, so the marker is always stored before
            // updateRecent persists it.
            ext.put(KEY_AIT, "me");
            recentContact.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecent(recentContact);
        }
    }
}
