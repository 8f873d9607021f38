/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.avchat.model.AVChatAttachment
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/** The record of a call that a call message carries: kind, outcome and length in seconds. */
public class AVChatAttachment implements MsgAttachment {
    private final AVChatType type;
    private final AVChatRecordState state;
    private final int duration;

    public AVChatAttachment(AVChatType type, AVChatRecordState state, int duration) {
        this.type = type;
        this.state = state;
        this.duration = duration;
    }

    public AVChatType getType() {
        return type;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type.name()).put("state", state.name())
                    .put("duration", duration).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the JSON that {@link #toJson} gives. */
    public static AVChatAttachment fromJson(JSONObject json) {
        return new AVChatAttachment(AVChatType.valueOf(json.optString("type", "AUDIO")),
                AVChatRecordState.valueOf(json.optString("state", "Success")), json.optInt("duration"));
    }
}
