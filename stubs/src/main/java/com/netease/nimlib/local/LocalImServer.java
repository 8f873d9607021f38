/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the in-memory cloud and its public entries.
 */
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM cloud, in memory on this machine, that the SDK's services here work against: accounts
 * with their tokens and profiles, friends, black lists, teams, chat rooms, and for each account
 * its stored messages, recent conversations and system messages. This client is logged in as one
 * account at a time ({@code AuthService.login}); the observers registered through the SDK hear
 * what reaches that account. Meant to be used from the main thread, as the SDK's callers do.
 *
 * <p>Entries for what other accounts and the app's server do (tests, the README example, the
 * app server's stand-in):
 * <ul>
 * <li>{@link #sendMessageAs}: another account sends a message, which reaches the logged-in
 * account as the cloud delivers it; with alice logged in,
 * <pre>
 * LocalImServer.sendMessageAs("bob",
 *         MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "hi"));
 * </pre>
 * stores it for both, raises alice's unread count, and her receive and recent-contact observers
 * hear it (on the main Looper);</li>
 * <li>{@link #runAs}: any SDK calls made as another account (a friend request, a custom
 * notification, a revoke);</li>
 * <li>{@link #register}: an account with its token and profile;</li>
 * <li>{@link #loginElsewhere}: the account logs in on another device, which kicks this client;</li>
 * <li>{@link #createTeam}, {@link #updateTeam} and {@link #createChatRoom}: what the app's server
 * makes or changes;</li>
 * <li>{@link #sendCustomAs}, {@link #sendCustomToOthersAs} and {@link #sendCustomToOne}: the
 * custom messages that the app's server sends, to a whole conversation, to all in it but their
 * sender, or to one account alone;</li>
 * <li>{@link #reset}: back to an empty cloud, observers included.</li>
 * </ul>
 */
public final class LocalImServer {

    /** One account: token, profile, friends, and what it holds. */
    static final class Account {
        final String id;
        String token;
        final UserInfoImpl user;
        final Set<String> friends = new LinkedHashSet<>();
        final Map<String, String> aliases = new HashMap<>();
        final Set<String> blackList = new LinkedHashSet<>();
        final Set<String> mutedFriends = new HashSet<>();
        final List<MessageImpl> messages = new ArrayList<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        /** Custom notifications sent while it was offline, not for online users only. */
        final List<CustomNotification> waitingNotifications = new ArrayList<>();

        Account(String id) {
            this.id = id;
            this.user = new UserInfoImpl(id);
        }
    }

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    static final Map<String, ChatRoomImpl> rooms = new LinkedHashMap<>();
    static final ObserveServiceImpl observers = ObserveServiceImpl.INSTANCE;
    static MsgAttachmentParser parser;
    /** The account this client is logged in as, or null. */
    static String client;
    private static String actingAs;
    private static long lastTime;
    private static long seq;
    private static long lastId = 100000;

    private LocalImServer() {
    }

    // ---- entries

    /**
     * Creates or updates an account: its token (the one its logins need; with null, the next
     * login sets it) and profile (the name is the account if null).
     */
    public static void register(String account, String token, String name, String avatar) {
        Account a = account(account, true);
        a.token = token;
        a.user.name = name == null ? account : name;
        a.user.avatar = avatar;
        if (client != null) {
            observers.user.fire(Collections.<NimUserInfo>singletonList(a.user));
        }
    }

    /**
     * The given account sends the message (built by {@code MessageBuilder}, its session id being
     * the receiver for P2P or the team), as if from its own client: it is stored for both sides,
     * the recent conversations and the receiver's unread count change, and the logged-in
     * account's observers hear it if it is a receiver. An unknown sender is created.
     */
    public static void sendMessageAs(String fromAccount, final IMMessage message) {
        runAs(fromAccount, new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        });
    }

    /**
     * What the app's server sends in an account's name: a custom message whose attachment JSON
     * the app's registered parser reads (left unsent when no parser is registered); the account's
     * own client, if logged in, hears it too, as the cloud syncs it.
     */
    public static void sendCustomAs(String fromAccount, String sessionId, SessionTypeEnum sessionType,
                                    String content, String attachmentJson) {
        IMMessage message = serverMessage(sessionId, sessionType, content, attachmentJson);
        if (message == null) {
            return;
        }
        sendMessageAs(fromAccount, message);
        Account sender = accounts.get(fromAccount);
        MessageImpl own = isClient(sender) ? find(sender.messages, message.getUuid()) : null;
        if (own != null) {
            // Synced to the sender's own online client, which heard nothing of it.
            observers.receive.fire(list((IMMessage) own.read()));
        }
    }

    /**
     * As {@link #sendCustomAs} to a team, but kept from the sender, whose client stored its own
     * copy when it asked the app's server to send it (an invite confirmation).
     */
    public static void sendCustomToOthersAs(String fromAccount, String teamId, String attachmentJson) {
        IMMessage message = serverMessage(teamId, SessionTypeEnum.Team, "", attachmentJson);
        if (message == null) {
            return;
        }
        sendMessageAs(fromAccount, message);
        remove(accounts.get(fromAccount).messages, message.getUuid());
    }

    /**
     * What the app's server tells one account alone in one of its conversations (a red packet's
     * refund to its sender): stored for that account only, whose client, if logged in, hears it.
     */
    public static void sendCustomToOne(String account, String sessionId, SessionTypeEnum sessionType,
                                       String content, String attachmentJson) {
        MessageImpl message = (MessageImpl) serverMessage(sessionId, sessionType, content, attachmentJson);
        if (message == null) {
            return;
        }
        Account to = account(account, true);
        message.setFromAccount(account);
        message.setDirect(MsgDirectionEnum.In);
        message.setTime(now());
        message.setStatus(MsgStatusEnum.success);
        deliver(message, to, Collections.<Account>emptyList());
        if (isClient(to)) {
            observers.receive.fire(list((IMMessage) find(to.messages, message.getUuid()).read()));
        }
    }

    /**
     * A custom message of the app's server, its attachment read from the JSON by the app's
     * registered parser; null (left unsent) when no parser is registered.
     */
    private static IMMessage serverMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                           String attachmentJson) {
        return parser == null ? null : com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(
                sessionId, sessionType, content, parser.parse(attachmentJson));
    }

    /** Runs the action with the SDK's calls made as the given account (created if unknown). */
    public static void runAs(String account, Runnable action) {
        account(account, true);
        String previous = actingAs;
        actingAs = account;
        try {
            action.run();
        } finally {
            actingAs = previous;
        }
    }

    /** The account logs in on another device: if this client is logged in as it, it is kicked. */
    public static void loginElsewhere(String account) {
        if (account != null && account.equals(client)) {
            client = null;
            observers.online.fire(StatusCode.KICKOUT);
        }
    }

    /**
     * The app's server makes a team: owner, fields (as {@code TeamService.createTeam} takes them),
     * members (unknown ones are left out) and the server extension. Returns the team's id.
     */
    public static String createTeam(String owner, Map<TeamFieldEnum, Serializable> fields, List<String> members,
                                    String extServer) {
        TeamImpl team = newTeam(account(owner, true), fields, members, new ArrayList<String>());
        team.extServer = extServer;
        return team.getId();
    }

    /**
     * The app's server changes a team: its server extension, then members added in its owner's
     * name (unknown ones are left out).
     */
    public static void updateTeam(String teamId, List<String> members, String extServer) {
        TeamImpl team = teams.get(teamId);
        team.extServer = extServer;
        addMembers(team, accounts.get(team.getCreator()), members, new ArrayList<String>());
    }

    /** The app's server makes a chat room with its creator, name and extension; returns its id. */
    public static String createChatRoom(String creator, String name, Map<String, Object> extension) {
        account(creator, true);
        ChatRoomImpl room = new ChatRoomImpl(String.valueOf(nextId()), name, extension);
        room.members.put(creator, MemberType.CREATOR);
        rooms.put(room.id, room);
        return room.id;
    }

    /** Forgets everything: accounts, teams, rooms, the login, the parser and the observers. */
    public static void reset() {
        accounts.clear();
        teams.clear();
        rooms.clear();
        parser = null;
        client = null;
        actingAs = null;
        observers.clear();
    }

    // ---- for the services

    static String currentAccount() {
        return actingAs != null ? actingAs : client;
    }

    /** The account the SDK's calls are made as, or null when not logged in. */
    static Account me() {
        String id = currentAccount();
        return id == null ? null : accounts.get(id);
    }

    static Account account(String id, boolean create) {
        if (id == null) {
            return null;
        }
        Account account = accounts.get(id);
        if (account == null && create) {
            account = new Account(id);
            accounts.put(id, account);
        }
        return account;
    }

    static boolean isClient(Account account) {
        return account != null && account.id.equals(client);
    }

    /** The cloud's clock: never the same time twice, so messages keep their order. */
    static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static long nextId() {
        return ++lastId;
    }

    /** Runs on the main thread's Looper, after the current work. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> List<T> list(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    static void store(List<MessageImpl> messages, MessageImpl record) {
        record.seq = ++seq;
        messages.add(record);
    }

    static MessageImpl find(List<MessageImpl> messages, String uuid) {
        for (MessageImpl record : messages) {
            if (record.getUuid().equals(uuid)) {
                return record;
            }
        }
        return null;
    }

    static MessageImpl remove(List<MessageImpl> messages, String uuid) {
        for (Iterator<MessageImpl> it = messages.iterator(); it.hasNext(); ) {
            MessageImpl record = it.next();
            if (record.getUuid().equals(uuid)) {
                it.remove();
                return record;
            }
        }
        return null;
    }

    /** Makes the stored message the last one of its conversation, counting it if unread. */
    static RecentContactImpl touchRecent(Account account, MessageImpl record) {
        String key = RecentContactImpl.key(record.getSessionId(), record.getSessionType());
        RecentContactImpl recent = account.recents.get(key);
        if (recent == null) {
            recent = new RecentContactImpl(record.getSessionId(), record.getSessionType());
            account.recents.put(key, recent);
        }
        recent.setLast(record);
        if (record.countsUnread()) {
            recent.unreadCount++;
        }
        return recent;
    }

    static void fireRecent(Account account, RecentContactImpl recent) {
        if (isClient(account)) {
            observers.recent.fire(list((RecentContact) recent.read()));
        }
    }

    /**
     * Stores a sent message for its sender and each receiver (as received, its file not yet
     * downloaded, its attachment as the JSON sent), updates their recent conversations and tells
     * the logged-in account what reached it.
     */
    static void deliver(MessageImpl message, Account sender, Collection<Account> receivers) {
        MessageImpl own = message.toRecord(false);
        store(sender.messages, own);
        fireRecent(sender, touchRecent(sender, own));
        for (Account receiver : receivers) {
            if (receiver == sender) {
                continue;
            }
            MessageImpl copy = message.toRecord(true);
            copy.setDirect(MsgDirectionEnum.In);
            copy.setLocalExtension(null);
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                copy.setSessionId(sender.id);
            }
            if (message.getAttachment() instanceof FileAttachment) {
                copy.setAttachStatus(AttachStatusEnum.def);
            }
            store(receiver.messages, copy);
            RecentContactImpl recent = touchRecent(receiver, copy);
            if (isClient(receiver)) {
                observers.receive.fire(list((IMMessage) copy.read()));
                observers.recent.fire(list((RecentContact) recent.read()));
            }
        }
    }

    /** The accounts of a team's members. */
    static List<Account> members(TeamImpl team) {
        List<Account> members = new ArrayList<>();
        for (String id : team.members.keySet()) {
            members.add(accounts.get(id));
        }
        return members;
    }

    static TeamImpl newTeam(Account owner, Map<TeamFieldEnum, Serializable> fields, List<String> members,
                            List<String> failed) {
        TeamImpl team = new TeamImpl(String.valueOf(nextId()));
        if (fields != null) {
            team.fields.putAll(fields);
        }
        team.members.put(owner.id, new TeamMemberImpl(owner.id, TeamMemberType.Owner, now()));
        teams.put(team.getId(), team);
        addMembers(team, owner, members, failed);
        return team;
    }

    /**
     * Adds the known accounts up to the team's maximum, the others go to failed; the members hear
     * of it by a notification message.
     */
    static void addMembers(TeamImpl team, Account actor, List<String> ids, List<String> failed) {
        boolean added = false;
        Serializable max = team.fields.get(TeamFieldEnum.MaxMemberCount);
        for (String id : ids == null ? Collections.<String>emptyList() : ids) {
            if (team.members.containsKey(id)) {
                continue;
            }
            if (!accounts.containsKey(id) || (max instanceof Integer && team.members.size() >= (Integer) max)) {
                failed.add(id);
                continue;
            }
            team.members.put(id, new TeamMemberImpl(id, TeamMemberType.Normal, now()));
            added = true;
        }
        if (added) {
            MessageImpl notice = new MessageImpl(team.getId(), SessionTypeEnum.Team, MsgTypeEnum.notification);
            notice.setFromAccount(actor.id);
            notice.setTime(now());
            notice.setStatus(MsgStatusEnum.success);
            notice.setAttachment(new NotificationAttachment(NotificationType.InviteMember));
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            notice.setConfig(config);
            deliver(notice, actor, members(team));
            if (isClient(actor)) {
                // The cloud sends a team notification to the acting member's client too.
                observers.receive.fire(list((IMMessage) actor.messages.get(actor.messages.size() - 1).read()));
            }
        }
    }
}
