/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a message.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A message. The stores keep records of messages whose attachment is only its JSON; what a query
 * gives is a copy with the attachment read back from that JSON. A serialized message carries its
 * attachment as JSON too.
 */
public class MessageImpl implements IMMessage {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private String content;
    private String fromAccount;
    private long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private transient MsgAttachment attachment;
    private String attachJson;
    private Map<String, Object> localExtension;
    private Map<String, Object> remoteExtension;
    private CustomMessageConfig config;
    private MemberPushOption memberPushOption;
    /** Order of arrival in a store, which breaks ties of time. */
    transient long seq;

    public MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.uuid = UUID.randomUUID().toString();
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.fromAccount = LocalImServer.currentAccount();
        this.time = System.currentTimeMillis();
    }

    /** Fills the attachment from the file (path, size, name) and sets it. */
    public void attachFile(FileAttachment file, File source, String displayName) {
        file.setPath(source.getPath());
        file.setSize(source.length());
        file.setDisplayName(displayName != null ? displayName : source.getName());
        setAttachment(file);
    }

    /** A new instance for the given type (chat room messages keep theirs). */
    MessageImpl newInstance() {
        return new MessageImpl(sessionId, sessionType, msgType);
    }

    /** A copy whose attachment is only JSON (the local or the sent form). */
    MessageImpl toRecord(boolean send) {
        MessageImpl record = copyFields();
        record.attachJson = attachment != null ? attachment.toJson(send) : attachJson;
        return record;
    }

    /** A copy of a record with its attachment read back. */
    MessageImpl read() {
        MessageImpl message = copyFields();
        message.attachJson = attachJson;
        message.attachment = Attachments.parse(msgType, attachJson);
        return message;
    }

    private MessageImpl copyFields() {
        MessageImpl copy = newInstance();
        copy.uuid = uuid;
        copy.content = content;
        copy.fromAccount = fromAccount;
        copy.time = time;
        copy.direct = direct;
        copy.status = status;
        copy.attachStatus = attachStatus;
        copy.localExtension = localExtension == null ? null : new HashMap<>(localExtension);
        copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        copy.config = config;
        copy.memberPushOption = memberPushOption;
        copy.seq = seq;
        return copy;
    }

    /** Takes the changeable fields of the given message (same uuid) into this record. */
    void update(IMMessage message) {
        content = message.getContent();
        status = message.getStatus();
        attachStatus = message.getAttachStatus();
        localExtension = message.getLocalExtension() == null ? null : new HashMap<>(message.getLocalExtension());
        remoteExtension = message.getRemoteExtension() == null ? null : new HashMap<>(message.getRemoteExtension());
        config = message.getConfig();
        if (message.getAttachment() != null) {
            attachJson = message.getAttachment().toJson(false);
        }
    }

    boolean countsUnread() {
        return direct == MsgDirectionEnum.In && (config == null || config.enableUnreadCount);
    }

    String getAttachJson() {
        return attachJson;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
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
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        this.attachJson = null;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        this.memberPushOption = option;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid != null && !uuid.isEmpty() && uuid.equals(message.getUuid());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (attachment != null) {
            attachJson = attachment.toJson(false);
        }
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        attachment = Attachments.parse(msgType, attachJson);
    }
}
