/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.attachment.FileAttachment
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file sent with a message. On this machine the cloud's copy is the sender's file: its url is
 * the file's {@code file:} URL, and a download takes the path from it.
 */
public class FileAttachment implements MsgAttachment {
    private String path;
    private long size;
    private String displayName;
    private String url;

    /** The local file, or null while it isn't downloaded. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where the file is or will be after a download. */
    public String getPathForSave() {
        if (path != null) {
            return path;
        }
        if (url != null && url.startsWith("file:")) {
            return android.net.Uri.parse(url).getPath();
        }
        return null;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send) {
                json.put("path", path);
            }
            json.put("size", size);
            json.put("name", displayName);
            json.put("url", url);
            putExtra(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Subclasses add their fields. */
    protected void putExtra(JSONObject json) throws JSONException {
    }

    /** Fills this attachment from its JSON. */
    public void fromJson(JSONObject json) {
        path = json.optString("path", null);
        size = json.optLong("size");
        displayName = json.optString("name", null);
        url = json.optString("url", null);
    }
}
