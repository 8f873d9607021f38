/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.attachment.AudioAttachment
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** A voice recording with its length in milliseconds. */
public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void putExtra(JSONObject json) throws JSONException {
        json.put("dur", duration);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        duration = json.optLong("dur");
    }
}
