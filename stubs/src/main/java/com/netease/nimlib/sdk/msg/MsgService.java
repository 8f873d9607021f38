/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.MsgService
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Messages and recent conversations of the logged-in account. Queries read the account's stored
 * messages of the anchor's session, in time order.
 */
public interface MsgService {
    /** Sends: stores it as sent, delivers it, updates both sides' recent conversations. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores a message locally only; with notify it also updates the recent conversation. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    /** Stores a message locally as coming from the given account. */
    InvocationFuture<Void> insertLocalMessage(IMMessage message, String fromAccount);

    /** Keeps the message's status, content, extensions and attachment. */
    void updateIMMessage(IMMessage message);

    /** Takes back a sent message from every side. */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    void deleteChattingHistory(IMMessage message);

    void deleteChattingHistory(IMMessage message, boolean ignore);

    /** Deletes the message for this account only, on the cloud too. */
    InvocationFuture<Void> deleteMsgSelf(IMMessage message, String ext);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    void clearChattingHistory(String account, SessionTypeEnum sessionType, boolean ignore);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag,
                                           long time, boolean saveToDb);

    void deleteRecentContact2(String contactId, SessionTypeEnum sessionType);

    void updateRecent(RecentContact recent);

    void updateRecentAndNotify(RecentContact recent);

    /**
     * Up to limit messages older or newer than the anchor, nearest first taken, returned in time
     * order (asc) or newest first. An anchor that isn't stored stands for its time; time 0 reading
     * older stands for now.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    /** The same query limited to the given types and, if toTime isn't 0, to that time. */
    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor,
                                                              long toTime, QueryDirectionEnum direction,
                                                              int limit, boolean asc);

    /** The cloud's history older than the anchor, newest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean remote,
                                                         boolean persist);

    InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /**
     * Messages of the anchor's session older than the anchor whose text holds the keyword (any
     * case) or whose sender is one of the accounts, newest first.
     */
    InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts,
                                                           IMMessage anchor, int limit);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /** Fetches the message's file; the message status observers hear the result. */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    void cancelUploadAttachment(IMMessage message);

    /** Speech to text is the cloud's service and can't be had here: it fails. */
    InvocationFuture<String> transVoiceToTextEnableForce(String voiceUrl, String mimeType, long duration,
                                                         String sceneKey, boolean force);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
