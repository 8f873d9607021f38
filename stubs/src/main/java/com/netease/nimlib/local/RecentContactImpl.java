/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a recent conversation.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

/** A recent conversation; queries give copies, {@code updateRecent} writes tag and extension back. */
final class RecentContactImpl implements RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String recentMessageId;
    private MsgTypeEnum msgType;
    private String content;
    private String fromAccount;
    private String attachJson;
    private MsgAttachment attachment;
    long time;
    int unreadCount;
    private long tag;
    private Map<String, Object> extension;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    static String key(String contactId, SessionTypeEnum sessionType) {
        return sessionType + "/" + contactId;
    }

    String key() {
        return key(contactId, sessionType);
    }

    /** Makes the message record the last one of this conversation. */
    void setLast(MessageImpl record) {
        recentMessageId = record.getUuid();
        msgType = record.getMsgType();
        content = record.getContent();
        fromAccount = record.getFromAccount();
        attachJson = record.getAttachJson();
        time = record.getTime();
    }

    /** Takes the tag and extension of a copy back. */
    void update(RecentContact recent) {
        tag = recent.getTag();
        extension = recent.getExtension() == null ? null : new HashMap<>(recent.getExtension());
    }

    RecentContactImpl read() {
        RecentContactImpl copy = new RecentContactImpl(contactId, sessionType);
        copy.recentMessageId = recentMessageId;
        copy.msgType = msgType;
        copy.content = content;
        copy.fromAccount = fromAccount;
        copy.attachJson = attachJson;
        copy.attachment = msgType == null ? null : Attachments.parse(msgType, attachJson);
        copy.time = time;
        copy.unreadCount = unreadCount;
        copy.tag = tag;
        copy.extension = extension == null ? null : new HashMap<>(extension);
        return copy;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
