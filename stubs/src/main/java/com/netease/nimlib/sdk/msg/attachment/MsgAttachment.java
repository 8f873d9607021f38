/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.attachment.MsgAttachment
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * A message's attachment. It travels and is stored as the JSON that {@link #toJson} gives;
 * custom ones are read back by the parser that the app registers.
 */
public interface MsgAttachment extends Serializable {
    /** @param send true for the JSON sent to others, false for the one kept locally */
    String toJson(boolean send);
}
