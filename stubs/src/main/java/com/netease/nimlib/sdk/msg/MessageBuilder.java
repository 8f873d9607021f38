/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.MessageBuilder
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.local.MessageImpl;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Builds messages to send, from the logged-in account: a new uuid, the current time, direction
 * Out, status sending. The session id is the receiver for P2P, else the team's id.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               String displayName) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.image);
        message.attachFile(new ImageAttachment(), file, displayName);
        return message;
    }

    /** A video of the given length in milliseconds; width and height aren't kept. */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration, int width, int height, String displayName) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setDuration(duration);
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.video);
        message.attachFile(attachment, file, displayName);
        return message;
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                              String displayName) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.file);
        message.attachFile(new FileAttachment(), file, displayName);
        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                                MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.custom);
        message.setContent(content);
        message.setAttachment(attachment);
        return message;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new MessageImpl(sessionId, sessionType, MsgTypeEnum.tip);
    }

    /** A message that only marks a time in a session, as the anchor of a query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, MsgTypeEnum.text);
        message.setUuid("");
        message.setTime(time);
        return message;
    }

    /** A new message to the given session with the same type, content and attachment. */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        MessageImpl forward = new MessageImpl(sessionId, sessionType, message.getMsgType());
        forward.setContent(message.getContent());
        forward.setAttachment(message.getAttachment());
        forward.setRemoteExtension(message.getRemoteExtension());
        return forward;
    }
}
