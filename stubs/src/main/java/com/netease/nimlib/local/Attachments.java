/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: attachments read back from JSON.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an attachment back from its JSON: the built-in kinds by the message type, the others
 * (custom, tips with an attachment) by the parser that the app registered.
 */
final class Attachments {
    private Attachments() {
    }

    static String toJson(MsgAttachment attachment, boolean send) {
        return attachment == null ? null : attachment.toJson(send);
    }

    static MsgAttachment parse(MsgTypeEnum type, String json) {
        if (json == null) {
            return null;
        }
        try {
            switch (type) {
                case image:
                    return fill(new ImageAttachment(), json);
                case video:
                    return fill(new VideoAttachment(), json);
                case audio:
                    return fill(new AudioAttachment(), json);
                case file:
                    return fill(new FileAttachment(), json);
                case notification:
                    return new NotificationAttachment(NotificationType.valueOf(new JSONObject(json).getString("type")));
                case avchat:
                    return AVChatAttachment.fromJson(new JSONObject(json));
                default:
                    return LocalImServer.parser == null ? null : LocalImServer.parser.parse(json);
            }
        } catch (JSONException e) {
            return null;
        }
    }

    private static FileAttachment fill(FileAttachment attachment, String json) throws JSONException {
        attachment.fromJson(new JSONObject(json));
        return attachment;
    }
}
