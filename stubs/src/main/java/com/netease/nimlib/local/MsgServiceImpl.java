/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the message service.
 */
package com.netease.nimlib.local;

import android.net.Uri;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Messages and recent conversations of the account the calls are made as. */
public final class MsgServiceImpl implements MsgService {
    private static final Comparator<MessageImpl> BY_TIME = new Comparator<MessageImpl>() {
        @Override
        public int compare(MessageImpl a, MessageImpl b) {
            int byTime = Long.compare(a.getTime(), b.getTime());
            return byTime != 0 ? byTime : Long.compare(a.seq, b.seq);
        }
    };

    private static final ObserveServiceImpl observers = LocalImServer.observers;

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl m = (MessageImpl) message;
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            m.setStatus(MsgStatusEnum.fail);
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        m.setFromAccount(me.id);
        m.setDirect(MsgDirectionEnum.Out);
        m.setTime(LocalImServer.now());
        if (resend) {
            LocalImServer.remove(me.messages, m.getUuid());
        }
        List<LocalImServer.Account> receivers = new ArrayList<>();
        int code = receivers(me, m.getSessionId(), m.getSessionType(), receivers);
        if (code != ResponseCode.RES_SUCCESS) {
            m.setStatus(MsgStatusEnum.fail);
            LocalImServer.store(me.messages, m.toRecord(false));
            fireStatus(me, m);
            return Result.fail(code);
        }
        if (m.getAttachment() instanceof FileAttachment) {
            // The upload: the cloud's copy is the sender's file itself.
            FileAttachment file = (FileAttachment) m.getAttachment();
            if (file.getUrl() == null && file.getPath() != null) {
                // The URL is set to a file URI of the sender's local path. The NIM SDK instead
                // uploads the file to its cloud storage and sets a download URL from there.
                file.setUrl(Uri.fromFile(new File(file.getPath())).toString());
            }
            m.setAttachStatus(AttachStatusEnum.transferred);
        }
        m.setStatus(MsgStatusEnum.success);
        LocalImServer.deliver(m, me, receivers);
        fireStatus(me, m);
        return Result.ok(null);
    }

    /** Fills the receivers of a P2P or team session; answers the failure code if there are none. */
    static int receivers(LocalImServer.Account me, String sessionId, SessionTypeEnum type,
                         List<LocalImServer.Account> receivers) {
        if (type == SessionTypeEnum.P2P) {
            LocalImServer.Account to = LocalImServer.account(sessionId, false);
            if (to == null) {
                return ResponseCode.RES_ENONEXIST;
            }
            receivers.add(to);
            return ResponseCode.RES_SUCCESS;
        } else if (type == SessionTypeEnum.Team) {
            TeamImpl team = LocalImServer.teams.get(sessionId);
            if (team == null) {
                return ResponseCode.RES_ENONEXIST;
            }
            if (!team.members.containsKey(me.id)) {
                return ResponseCode.RES_FORBIDDEN;
            }
            receivers.addAll(LocalImServer.members(team));
            return ResponseCode.RES_SUCCESS;
        }
        return ResponseCode.RES_ENONEXIST;
    }

    private static void fireStatus(LocalImServer.Account me, IMMessage message) {
        if (LocalImServer.isClient(me)) {
            observers.status.fire(message);
        }
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        MessageImpl m = (MessageImpl) message;
        if (m.getFromAccount() == null) {
            m.setFromAccount(me.id);
        }
        m.setDirect(me.id.equals(m.getFromAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        LocalImServer.remove(me.messages, m.getUuid());
        MessageImpl record = m.toRecord(false);
        LocalImServer.store(me.messages, record);
        if (notify) {
            RecentContactImpl recent = LocalImServer.touchRecent(me, record);
            if (LocalImServer.isClient(me)) {
                observers.receive.fire(LocalImServer.list((IMMessage) record.read()));
                observers.recent.fire(LocalImServer.list((RecentContact) recent.read()));
            }
        }
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<Void> insertLocalMessage(IMMessage message, String fromAccount) {
        ((MessageImpl) message).setFromAccount(fromAccount);
        return saveMessageToLocal(message, true);
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        List<MessageImpl> messages = store(message);
        MessageImpl record = messages == null ? null : LocalImServer.find(messages, message.getUuid());
        if (record != null) {
            record.update(message);
        }
    }

    /** The messages the given one is kept in: its room's, or the account's. */
    private static List<MessageImpl> store(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
            ChatRoomImpl room = LocalImServer.rooms.get(message.getSessionId());
            return room == null ? null : room.messages;
        }
        LocalImServer.Account me = LocalImServer.me();
        return me == null ? null : me.messages;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null || !me.id.equals(message.getFromAccount())) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        for (LocalImServer.Account account : LocalImServer.accounts.values()) {
            MessageImpl removed = LocalImServer.remove(account.messages, message.getUuid());
            if (removed != null && account != me && LocalImServer.isClient(account)) {
                observers.revoke.fire(removed.read());
            }
        }
        return Result.ok(null);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        deleteChattingHistory(message, false);
    }

    @Override
    public void deleteChattingHistory(IMMessage message, boolean ignore) {
        LocalImServer.Account me = LocalImServer.me();
        if (me != null) {
            LocalImServer.remove(me.messages, message.getUuid());
        }
    }

    @Override
    public InvocationFuture<Void> deleteMsgSelf(IMMessage message, String ext) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        LocalImServer.remove(me.messages, message.getUuid());
        return Result.ok(null);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        clearChattingHistory(account, sessionType, false);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType, boolean ignore) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return;
        }
        for (Iterator<MessageImpl> it = me.messages.iterator(); it.hasNext(); ) {
            MessageImpl record = it.next();
            if (record.getSessionType() == sessionType && record.getSessionId().equals(account)) {
                it.remove();
            }
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        LocalImServer.Account me = LocalImServer.me();
        RecentContactImpl recent = me == null ? null : me.recents.get(RecentContactImpl.key(account, sessionType));
        if (recent != null && recent.unreadCount != 0) {
            recent.unreadCount = 0;
            LocalImServer.fireRecent(me, recent);
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        List<RecentContactImpl> recents = new ArrayList<>(me.recents.values());
        Collections.sort(recents, new Comparator<RecentContactImpl>() {
            @Override
            public int compare(RecentContactImpl a, RecentContactImpl b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<RecentContact> result = new ArrayList<>();
        for (RecentContactImpl recent : recents) {
            result.add(recent.read());
        }
        return Result.ok(result);
    }

    @Override
    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        LocalImServer.Account me = LocalImServer.me();
        RecentContactImpl recent = me == null ? null : me.recents.get(RecentContactImpl.key(contactId, sessionType));
        return recent == null ? null : recent.read();
    }

    @Override
    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag,
                                                  long time, boolean saveToDb) {
        LocalImServer.Account me = LocalImServer.me();
        String key = RecentContactImpl.key(contactId, sessionType);
        if (me != null && me.recents.containsKey(key)) {
            return me.recents.get(key).read();
        }
        RecentContactImpl recent = new RecentContactImpl(contactId, sessionType);
        recent.setTag(tag);
        recent.time = time;
        if (me != null && saveToDb) {
            me.recents.put(key, recent);
            return recent.read();
        }
        return recent;
    }

    @Override
    public void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        LocalImServer.Account me = LocalImServer.me();
        if (me != null) {
            me.recents.remove(RecentContactImpl.key(contactId, sessionType));
        }
    }

    @Override
    public void updateRecent(RecentContact recent) {
        keep(recent);
    }

    @Override
    public void updateRecentAndNotify(RecentContact recent) {
        RecentContactImpl kept = keep(recent);
        if (kept != null) {
            LocalImServer.fireRecent(LocalImServer.me(), kept);
        }
    }

    private static RecentContactImpl keep(RecentContact recent) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return null;
        }
        String key = RecentContactImpl.key(recent.getContactId(), recent.getSessionType());
        RecentContactImpl kept = me.recents.get(key);
        if (kept == null) {
            kept = new RecentContactImpl(recent.getContactId(), recent.getSessionType());
            kept.time = recent.getTime();
            me.recents.put(key, kept);
        }
        kept.update(recent);
        return kept;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return query(anchor, null, 0, direction, limit, asc);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor,
                                                                     long toTime, QueryDirectionEnum direction,
                                                                     int limit, boolean asc) {
        return query(anchor, types, toTime, direction, limit, asc);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean remote,
                                                                boolean persist) {
        // The remote and persist flags are ignored, and only the local store is read. The NIM SDK
        // pulls this history from its server.
        return query(anchor, null, 0, QueryDirectionEnum.QUERY_OLD, limit, false);
    }

    private static InvocationFuture<List<IMMessage>> query(IMMessage anchor, List<MsgTypeEnum> types, long toTime,
                                                           QueryDirectionEnum direction, int limit, boolean asc) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<MessageImpl> found = new ArrayList<>();
        for (MessageImpl record : side(me, anchor, old)) {
            boolean inTime = toTime == 0 || (old ? record.getTime() >= toTime : record.getTime() <= toTime);
            if (inTime && (types == null || types.contains(record.getMsgType()))) {
                found.add(record);
            }
        }
        return Result.ok(take(found, old, limit, asc));
    }

    /**
     * The messages of the anchor's session older (or newer) than the anchor, oldest first. An
     * anchor that isn't stored stands for its time: the old side holds what is older, the new
     * side what is at that time or newer; time 0 on the old side stands for now.
     */
    private static List<MessageImpl> side(LocalImServer.Account me, IMMessage anchor, boolean old) {
        List<MessageImpl> session = new ArrayList<>();
        for (MessageImpl record : me.messages) {
            if (record.getSessionType() == anchor.getSessionType() && record.getSessionId().equals(anchor.getSessionId())) {
                session.add(record);
            }
        }
        Collections.sort(session, BY_TIME);
        MessageImpl stored = LocalImServer.find(session, anchor.getUuid());
        List<MessageImpl> side = new ArrayList<>();
        if (stored != null) {
            int at = session.indexOf(stored);
            side.addAll(old ? session.subList(0, at) : session.subList(at + 1, session.size()));
            return side;
        }
        long time = anchor.getTime();
        for (MessageImpl record : session) {
            if (old ? (time == 0 || record.getTime() < time) : record.getTime() >= time) {
                side.add(record);
            }
        }
        return side;
    }

    /** The limit nearest the anchor, in time order or newest first, read back. */
    private static List<IMMessage> take(List<MessageImpl> found, boolean old, int limit, boolean asc) {
        int count = Math.min(Math.max(limit, 0), found.size());
        List<MessageImpl> taken = old ? found.subList(found.size() - count, found.size()) : found.subList(0, count);
        List<IMMessage> result = new ArrayList<>();
        for (MessageImpl record : taken) {
            result.add(record.read());
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return result;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        if (LocalImServer.me() == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        return Result.ok(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        LocalImServer.Account me = LocalImServer.me();
        if (me == null || uuids == null) {
            return result;
        }
        for (String uuid : uuids) {
            MessageImpl record = LocalImServer.find(me.messages, uuid);
            if (record != null) {
                result.add(record.read());
            }
        }
        return result;
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts,
                                                                  IMMessage anchor, int limit) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<MessageImpl> found = new ArrayList<>();
        for (MessageImpl record : side(me, anchor, true)) {
            String content = record.getContent();
            if ((content != null && content.toLowerCase(Locale.ROOT).contains(key))
                    || (fromAccounts != null && fromAccounts.contains(record.getFromAccount()))) {
                found.add(record);
            }
        }
        return Result.ok(take(found, true, limit, false));
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        List<LocalImServer.Account> receivers = new ArrayList<>();
        int code = receivers(me, notification.getSessionId(), notification.getSessionType(), receivers);
        if (code != ResponseCode.RES_SUCCESS) {
            return Result.fail(code);
        }
        for (LocalImServer.Account receiver : receivers) {
            if (receiver == me) {
                continue;
            }
            if (LocalImServer.isClient(receiver)) {
                observers.custom.fire(notification);
            } else if (!notification.isSendToOnlineUserOnly()) {
                receiver.waitingNotifications.add(notification);
            }
        }
        return Result.ok(null);
    }

    /**
     * The download takes the file from the cloud's copy, the sender's file: the path is set and
     * the status observers hear the outcome.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null || !(message.getAttachment() instanceof FileAttachment)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        MessageImpl m = (MessageImpl) message;
        FileAttachment attachment = (FileAttachment) m.getAttachment();
        String source = attachment.getPathForSave();
        File file = source == null ? null : new File(source);
        boolean done = file != null && file.isFile();
        if (done) {
            attachment.setPath(source);
            m.setAttachStatus(AttachStatusEnum.transferred);
        } else {
            m.setAttachStatus(AttachStatusEnum.fail);
        }
        updateIMMessage(m);
        if (LocalImServer.isClient(me)) {
            if (done) {
                observers.progress.fire(new AttachmentProgress(m.getUuid(), file.length(), file.length()));
            }
            observers.status.fire(m);
        }
        return done ? Result.<Void>ok(null) : Result.<Void>fail(ResponseCode.RES_ENONEXIST);
    }

    /** Uploads are done when the message is sent, so there is nothing to cancel. */
    @Override
    public void cancelUploadAttachment(IMMessage message) {
    }

    @Override
    public InvocationFuture<String> transVoiceToTextEnableForce(String voiceUrl, String mimeType, long duration,
                                                                String sceneKey, boolean force) {
        // This always fails with RES_EXCEPTION and converts nothing. The NIM SDK sends the voice
        // to its cloud service and answers with the recognised text.
        return Result.fail(ResponseCode.RES_EXCEPTION);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        LocalImServer.parser = parser;
    }
}
