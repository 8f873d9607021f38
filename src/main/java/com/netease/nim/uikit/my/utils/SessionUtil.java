/*
 * Static helpers that wrap the IM SDK services for session settings, contact lookups, team
 * audio-video control notifications, friend-request cleanup and local message deletion. Most
 * methods call an SDK service directly. The asynchronous ones report back through callbacks, a
 * Consumer, or string and object events on the default EventBus, such as "getRecentContact" after
 * sticky or mute changes and "NewAddFriend" after friend-request cleanup. The only shared state is
 * the static friend-request buffer and the page size. deleteSysMsg, getSysMsg and removeSysMsg use
 * them together: a sweep starts at page 0, pages through the AddFriend system messages, then
 * deletes the ones sent by a single account.
 */
package com.netease.nim.uikit.my.utils;

import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.MyNimUserInfo;
import com.netease.nim.uikit.my.bean.TeamAvChatJoinBean;
import com.netease.nim.uikit.my.bean.TeamExtensionBean;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.attachment.LocalGoodsAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SessionUtil {
    /**
     * Buffer of AddFriend system messages gathered across the pages of one getSysMsg sweep; it is
     * cleared only when page 0 starts and is read by removeSysMsg after the last page.
     */
    public static List<SystemMessage> addFriendMsgList = new ArrayList<>();
    // 每次请求数据数
    public static int pageZie = 50;

    /**
     * 是否聊天置顶
     *
     * @param account    账号
     * @param sessionStr P2P Team
     */
    public static boolean getIsSticky(String account, String sessionStr) {
        SessionTypeEnum sessionType = null;
        if (SessionTypeEnum.P2P.toString().equals(sessionStr)) {
            sessionType = SessionTypeEnum.P2P;
        } else if (SessionTypeEnum.Team.toString().equals(sessionStr)) {
            sessionType = SessionTypeEnum.Team;
        }
        // Any string other than the P2P or Team enum names, null included, ends here with false.
        if (sessionType == null)
            return false;
        return getIsSticky(account, sessionType);
    }

    /**
     * 是否聊天置顶
     */
    public static boolean getIsSticky(String account, SessionTypeEnum sessionType) {
        if (sessionType == null)
            return false;
        // Reads the locally stored recent contact; a session that has no recent contact counts as
        // not sticky.
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(account, sessionType);
        if (recentContact != null) {
            return CommonUtil.isStickyTagSet(recentContact);
        }
        return false;
    }

    /**
     * 更新聊天置顶
     *
     * @param account     账号
     * @param isAdd       是否置顶
     * @param sessionType 类型
     */
    public static void updateSticky(String account, boolean isAdd, SessionTypeEnum sessionType) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(account, sessionType);
        if (isAdd) {
            // 置顶
            if (recentContact == null) {
                // With no recent contact to tag, an empty one is created for the session at the
                // current time instead.
                NIMClient.getService(MsgService.class).createEmptyRecentContact(account, sessionType, 1, System.currentTimeMillis(), true);
            } else {
                // The tag is changed on the local object only; updateRecentAndNotify then stores
                // it and notifies observers.
                CommonUtil.addStickyTag(recentContact);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
            }
        } else {
            // 取消置顶
            if (recentContact != null) {
                // Unsticking a session that has no recent contact does nothing here.
                CommonUtil.removeStickTag(recentContact);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
            }
        }

        // Posted on every call, whichever branch ran, including when nothing changed.
        EventBus.getDefault().post("getRecentContact");
    }

    /**
     * 是否开启消息提醒
     *
     * @param account     账号
     * @param sessionType P2P Team
     */
    public static boolean getIsNotify(String account, SessionTypeEnum sessionType) {
        // P2P asks the friend service directly. Team reads the team block and counts as notifying
        // only for TeamMessageNotifyTypeEnum.All, so Mute, any other notify type, or a team that
        // is not found gives false. Other session types also give false.
        if (sessionType == SessionTypeEnum.P2P) {
            return NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
        } else if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(account);
            LogUtil.d("account:" + account);
            if (team != null && TeamMessageNotifyTypeEnum.All == team.getMessageNotifyType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否拉黑
     *
     * @param account 账号
     */
    public static boolean getIsBlack(String account) {
        return NIMClient.getService(FriendService.class).isInBlackList(account);
    }

    /**
     * 增加／移除拉黑
     *
     * @param isBlack 是否拉黑
     * @param account 账号
     */
    public static void addOrRemoveBlack(boolean isBlack, String account) {
        if (isBlack) {
            NIMClient.getService(FriendService.class).addToBlackList(account);
        } else {
            NIMClient.getService(FriendService.class).removeFromBlackList(account);
        }
    }


    /**
     * 修改通知
     *
     * @param isNotify 是否设置通知
     * @param account  账号
     * @param strType  session 类型
     */
    public static void setIsNeedNotify(String account, boolean isNotify, String strType) {
        // Strings other than the P2P or Team enum names are ignored without error.
        if (SessionTypeEnum.P2P.toString().equals(strType)) {
            setFriendMsgNotify(account, isNotify);
        } else if (SessionTypeEnum.Team.toString().equals(strType)) {
            setTeamMsgNotify(account, isNotify);
        }
    }

    /**
     * 好友消息免打扰设置
     *
     * @param account  账号
     * @param isNotify 是否通知
     */
    public static void setFriendMsgNotify(String account, boolean isNotify) {
        // Asynchronous: only a successful change posts "getRecentContact". Failures and exceptions
        // are swallowed, so callers get no error report.
        NIMClient.getService(FriendService.class).setMessageNotify(account, isNotify).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

                EventBus.getDefault().post("getRecentContact");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * 群消息免打扰设置
     *
     * @param account  账号
     * @param isNotify 是否通知
     */
    public static void setTeamMsgNotify(String account, boolean isNotify) {
        // true maps to All and false to Mute; the initial All is always overwritten by the branch
        // below.
        TeamMessageNotifyTypeEnum messageNotifyTypeEnum = TeamMessageNotifyTypeEnum.All;
        if (isNotify)
            messageNotifyTypeEnum = TeamMessageNotifyTypeEnum.All;
        else
            messageNotifyTypeEnum = TeamMessageNotifyTypeEnum.Mute;
        // As with friends, only success posts "getRecentContact"; errors are ignored.
        NIMClient.getService(TeamService.class).muteTeam(account, messageNotifyTypeEnum).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

                EventBus.getDefault().post("getRecentContact");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * 清空聊天记录
     */
    public static void clearMsgRecord(String account, SessionTypeEnum sessionType) {
        //清空聊天记录
        NIMClient.getService(MsgService.class).clearChattingHistory(account, sessionType, true);
        // After the SDK clears the stored history, the message list panel helper is notified for
        // this account so its listeners can react.
        MessageListPanelHelper.getInstance().notifyClearMessages(account);
    }

    /**
     * 删除会话
     */
    public static void deleteSessionRecord(String account, SessionTypeEnum sessionType) {
        //删除最近会话
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, sessionType);
    }

    /**
     * 是否是我的好友
     *
     * @param account 账号
     */
    public static boolean getIsMyFriend(String account) {
        boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(account);
        return isMyFriend;
    }

    /**
     * 是否能发消息
     *
     * @param account     账号
     * @param sessionType 类型
     */
    public static boolean getIsCanSendMsg(String account, SessionTypeEnum sessionType) {
        // 如果是好友是可以发消息的
        if (SessionTypeEnum.P2P == sessionType) {
            return true;
        }


        // 如果是群成员是可以发消息的
        if (SessionTypeEnum.Team == sessionType) {
            // Team sessions depend on the cached team: a team missing from the provider, or one
            // whose isMyTeam is false, blocks sending.
            Team team = NimUIKit.getTeamProvider().getTeamById(account);
            if (team != null && team.isMyTeam()) {
                return true;
            } else {
                return false;
            }
        }

        // Any other session type, and a null type, is allowed.
        return true;
    }


    /**
     * 获取recenat
     */
    public static void getRecenat(String account, SessionTypeEnum sessionType, Consumer<RecentContact> result) {
        // Loads every recent contact asynchronously and scans for one whose contact ID equals
        // account. result is called once, with the first match or null. account must be non-null,
        // because account.equals runs inside the callback.
        NIMClient.getService(MsgService.class)
                .queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // Null is passed when the query fails or no contact matches account.
                        if (code == 200 && recents != null) {
                            for (RecentContact rc : recents) {
                                if (rc != null) {
                                    if (account.equals(rc.getContactId())) {
                                        result.accept(rc);
                                        return;
                                    }
                                }
                            }
                        }
                        result.accept(null);
                    }
                });

    }

    /**
     * 拒绝加入房间权限
     */
    public static void sendRefuseJoinTeamAvChat(String teamId,
                                                String roomId) {
        // Builds a team-scoped custom notification whose content is the JSON of a
        // TeamAvChatJoinBean carrying the type "refuse", the current user's account, and the team
        // and room IDs. The four control senders below differ only in the type string and, for
        // invitations, the account.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(teamId);
        notification.setSessionType(SessionTypeEnum.Team);
        TeamAvChatJoinBean tivChatJoinBean = new TeamAvChatJoinBean();
        tivChatJoinBean.type = "refuse";
        tivChatJoinBean.account = NimUIKitImpl.getAccount();
        tivChatJoinBean.teamId = teamId;
        tivChatJoinBean.roomId = roomId;
        // 构建控制消息的内容
        String json = new Gson().toJson(tivChatJoinBean);
        notification.setContent(json);
        // 是否离线推送，默认true
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        // 是否计入未读数
        config.enableUnreadCount = false;
        notification.setConfig(config);
        // 发送自定义系统通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * 聊天室忙碌
     */
    public static void sendBusyJoinTeamAvChat(String teamId,
                                              String roomId) {
        // Same layout as the refusal, with type "busy" and the current user as account.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(teamId);
        notification.setSessionType(SessionTypeEnum.Team);
        TeamAvChatJoinBean tivChatJoinBean = new TeamAvChatJoinBean();
        tivChatJoinBean.type = "busy";
        tivChatJoinBean.account = NimUIKitImpl.getAccount();
        tivChatJoinBean.teamId = teamId;
        tivChatJoinBean.roomId = roomId;
        // 构建控制消息的内容
        String json = new Gson().toJson(tivChatJoinBean);
        notification.setContent(json);
        // 是否离线推送，默认true
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        // 是否计入未读数
        config.enableUnreadCount = false;
        notification.setConfig(config);


        // 发送自定义系统通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }


    /**
     * 邀请加入房间
     */
    public static void sendInvitationJoinTeamAvChat(String teamId,
                                                    String roomId, String account) {
        // Unlike the other three, account is the caller-supplied account, not the current user,
        // and the type is "inviteJoin".
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(teamId);
        notification.setSessionType(SessionTypeEnum.Team);
        TeamAvChatJoinBean tivChatJoinBean = new TeamAvChatJoinBean();
        tivChatJoinBean.type = "inviteJoin";
        tivChatJoinBean.account = account;
        tivChatJoinBean.teamId = teamId;
        tivChatJoinBean.roomId = roomId;
        // 构建控制消息的内容
        String json = new Gson().toJson(tivChatJoinBean);
        notification.setContent(json);
        // 是否离线推送，默认true
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        // 是否计入未读数
        config.enableUnreadCount = false;
        notification.setConfig(config);


        // 发送自定义系统通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }


    /**
     * 结束
     */
    public static void sendFinishTeamAvChat(String teamId,
                                            String roomId) {
        // Type "finishAvChat" with the current user's account. Like the others, it is sent without
        // a callback, so a failed send goes unreported.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(teamId);
        notification.setSessionType(SessionTypeEnum.Team);
        TeamAvChatJoinBean tivChatJoinBean = new TeamAvChatJoinBean();
        tivChatJoinBean.type = "finishAvChat";
        tivChatJoinBean.account = NimUIKitImpl.getAccount();
        tivChatJoinBean.teamId = teamId;
        tivChatJoinBean.roomId = roomId;
        // 构建控制消息的内容
        String json = new Gson().toJson(tivChatJoinBean);
        notification.setContent(json);
        // 是否离线推送，默认true
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        // 是否计入未读数
        config.enableUnreadCount = false;
        notification.setConfig(config);


        // 发送自定义系统通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }


    /**
     * 向群发送提示消息
     */
    public static void sendTipsToTeam(String teamId, String content) {
        // 创建一个tip类型消息
        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        // The config turns off history, roaming and push for this tip.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enablePush = false;
        message.setContent(content);
        message.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The sent message is also posted on the default EventBus in a one-item list.
        SendMessgeToListEvent sendMessgeToListEvent = new SendMessgeToListEvent();
        sendMessgeToListEvent.messageList = new ArrayList<>();
        sendMessgeToListEvent.messageList.add(message);
        EventBus.getDefault().post(sendMessgeToListEvent);
    }

    /**
     * 更新群扩展信息
     */
    public static void updateTeamExtension(TeamExtensionBean teamExtensionBean) {
        // The whole bean, teamId included, is serialised and written as the team's Extension field
        // in a single update.
        String json = new Gson().toJson(teamExtensionBean);
        LogUtil.d(TeamFieldEnum.Extension + json);
        NIMClient.getService(TeamService.class).updateTeam(teamExtensionBean.teamId, TeamFieldEnum.Extension, json);
    }


    /**
     * 获取聊天室解散时间
     */
    public static String getChatRoomLastTime(long timeStamp) {
        try {
            Date date = new Date(timeStamp);
            // The seconds and minutes of the timestamp, in the default time zone, decide whether
            // the deadline is rounded up to the next whole hour; milliseconds are not checked.
            int secends = date.getSeconds();
            int minutes = date.getMinutes();
            LogUtil.d("secends: " + secends + " minutes:" + minutes);
            boolean isAddHour = false;
            if (secends > 0 || minutes > 0) {
                // 如果秒数或者分钟数超过1s或1min
                isAddHour = true;
            } else {
                isAddHour = false;
            }
            // Formatting to the hour and parsing back truncates the time to the start of its hour,
            // for example 10:30:15 becomes 10:00:00 of the same day.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH");
            String strTime = sdf2.format(new Date(timeStamp));
            LogUtil.d("isAddHour: " + isAddHour);
            LogUtil.d("strTime1: " + strTime);
            Date d = sdf2.parse(strTime);
            long day1 = d.getTime();

            if (isAddHour) {
                day1 += 60 * 60 * 1000;
            }

            // Worked example: 10:30:15 on day D truncates to 10:00, gains an hour for the leftover
            // minutes to reach 11:00, then gains 24 hours to reach 11:00 on D+1. Exactly 10:00:00
            // yields 10:00 on D+1.
            day1 += 24 * 60 * 60 * 1000;
            Date nextDay = new Date(day1);

            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd HH");
            // The pattern stops at the hour, so ":00" is appended for the minutes.
            String strTime2 = sdf3.format(nextDay) + ":00";
            LogUtil.d("strTime2: " + strTime2);
            return "本聚英阁将于" + strTime2 + "自动解散";
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns an empty string instead of the message.
            return "";
        }
    }


    /**
     * 获取头像，人传账号
     */
    public static String getAvatar(String account) {
        // Uses the UI kit's user info provider and returns an empty string when the provider has
        // no info.
        UserInfo userInfo = getUserInfo(account);
        if (userInfo != null)
            return userInfo.getAvatar();
        return "";
    }

    /**
     * 获取用户信息，人传账号
     */
    public static UserInfo getUserInfo(String account) {
        return NimUIKit.getUserInfoProvider().getUserInfo(account);
    }

    /**
     * 获得nick
     */
    public static String getNick(String account) {
        // Name priority: for friends, a non-empty alias from the contact provider, then the SDK
        // user name, then the raw account. For non-friends, the SDK name, then the account.
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        String nickName = "";
        if (getIsMyFriend(account)) {
            String alias = NimUIKit.getContactProvider().getAlias(account);
            if (!TextUtils.isEmpty(alias)) {
                nickName = alias;
            } else if (info != null) {
                nickName = info.getName();
            } else {
                nickName = account;
            }
        } else if (info != null) {
            nickName = info.getName();
        } else {
            nickName = account;
        }
        return nickName;
    }

    /**
     * 获取群名称
     */
    public static String getTeamName(String teamId) {
        // Reads the UI kit's cached team; an unknown team gives an empty string.
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team != null)
            return team.getName();
        return "";
    }

    /**
     * 获取是否为管理员
     */
    public static boolean getIsTeamManager(String teamId) {
        // Only the team creator counts, so an admin who is not the creator gets false. The team
        // must be in the provider's cache.
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        LogUtil.d("team.getCreator():" + team.getCreator());
        LogUtil.d("team.getAccount():" + NimUIKitImpl.getAccount());
        // 是否为群主
        if (NimUIKitImpl.getAccount().equals(team.getCreator())) {
            return true;
        }
        return false;
    }

    public static void deleteSysMsg(String account) {
        // Starts a full sweep at page 0, which clears the shared buffer before fetching.
        getSysMsg(0, account);
    }

    /**
     * 分页获取加好友系统消息，取完后删除来自该账号的消息
     */
    public static void getSysMsg(int page, String account) {
        List<SystemMessageType> types = new ArrayList<>();
        types.add(SystemMessageType.AddFriend);
        // Worked numbers with pageZie 50: page 0 asks for offset 0 and limit 50, and page 1 asks
        // for offset 50 and limit 50. Another page is requested only when a reply holds at least
        // limit messages.
        final int limit = pageZie;
        final int offet = page * pageZie;
        final int nextPage = page + 1;
        // Only the first page resets the buffer; later pages append to what earlier pages
        // gathered.
        if (page == 0) {
            addFriendMsgList.clear();
        }
        NIMClient.getService(SystemMessageService.class).querySystemMessageByType(types, offet, limit)
                .setCallback(new RequestCallback<List<SystemMessage>>() {
                    @Override
                    public void onSuccess(List<SystemMessage> messages) {
                        // Each page is appended before the size check. A full page fetches the
                        // next one recursively, and a short page ends the sweep with the cleanup.
                        addFriendMsgList.addAll(messages);
                        if (messages != null && messages.size() >= limit) {
                            getSysMsg(nextPage, account);
                        } else {
                            removeSysMsg(account);
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        // A failure or exception still runs the cleanup on whatever earlier pages
                        // collected.
                        removeSysMsg(account);

                    }

                    @Override
                    public void onException(Throwable exception) {
                        removeSysMsg(account);
                    }
                });
    }

    private static void removeSysMsg(String account) {

        // Does nothing, and posts no event, when the buffer is empty or account is empty or null.
        if (addFriendMsgList != null && addFriendMsgList.size() > 0 && !TextUtils.isEmpty(account)) {
            // Matching is by sender account, and each match is deleted from the SDK store by
            // message ID. The buffer itself is left unchanged.
            for (SystemMessage msg : addFriendMsgList) {
                if (msg != null && msg.getFromAccount() != null && account.equals(msg.getFromAccount())) {
                    NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msg.getMessageId());
                }
            }
            // Posted once per cleanup, even if no message matched.
            EventBus.getDefault().post("NewAddFriend");
        }
    }


    /**
     * 获取组合对象
     *
     * @param account 账号
     */
    public static MyNimUserInfo getMyNimUserInfo(String account) {
        // The avatar is the SDK value, or empty when no info exists. The nickname follows the
        // alias-then-name order of getNick, except that the current user's own account skips the
        // alias lookup.
        MyNimUserInfo returnBean = new MyNimUserInfo();

        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        String nickName = "";
        String avatar = "";
        if (info != null) {
            nickName = info.getName();
            avatar = info.getAvatar();
        } else {
            nickName = account;
        }

        returnBean.avatar = avatar;

        // 如果是自己
        if (account.equals(NimUIKitImpl.getAccount())) {
            returnBean.account = account;
            returnBean.nickName = nickName;
        } else if (getIsMyFriend(account)) {
            String alias = NimUIKit.getContactProvider().getAlias(account);
            if (!TextUtils.isEmpty(alias)) {
                returnBean.nickName = alias;
            } else {
                returnBean.nickName = nickName;
            }
        } else {
            returnBean.nickName = nickName;
        }

        return returnBean;
    }

    /**
     * 删除本地商品消息
     */
    public static void deleteLocalGoodsMsg(String account) {
        List<MsgTypeEnum> types = new ArrayList<>();
        types.add(MsgTypeEnum.custom);
        // An empty message at time 0 anchors the query, so with QUERY_NEW it returns up to 30 of
        // the oldest custom messages of this P2P session. With 45 custom messages, only the first
        // 30 are examined.
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        NIMClient.getService(MsgService.class).queryMessageListByTypes(types, anchor, 0, QueryDirectionEnum.QUERY_NEW, 30, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        // Failures and exceptions are ignored, and nothing is deleted then.
                        deleteOldLocalGoods2(param);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    private static void deleteOldLocalGoods2(List<IMMessage> messages) {
        if (messages != null && messages.size() >= 0) {
            for (IMMessage msg : messages) {
                // Only messages whose attachment is a LocalGoodsAttachment are removed from local
                // history; other custom messages stay.
                if (msg != null && msg.getAttachment() != null && (msg.getAttachment() instanceof LocalGoodsAttachment)) {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(msg);
                }
            }
        }
    }


}
