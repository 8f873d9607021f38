/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.attachment.ImageAttachment
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.attachment;

/** A picture; the local file is its own thumbnail. */
public class ImageAttachment extends FileAttachment {

    public String getThumbPath() {
        return getPath();
    }

    public String getThumbUrl() {
        return getUrl();
    }
}
