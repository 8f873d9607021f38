/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.model.RecentContact
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * A conversation in the account's list of recent ones, with its last message and unread count.
 * Changes to the tag or extension are kept by {@code MsgService.updateRecent}.
 */
public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    /** Uuid of the last message. */
    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    String getContent();

    String getFromAccount();

    MsgAttachment getAttachment();

    long getTime();

    int getUnreadCount();

    long getTag();

    void setTag(long tag);

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);
}
