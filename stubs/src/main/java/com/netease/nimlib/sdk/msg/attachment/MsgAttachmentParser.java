/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.attachment;

/** Turns a custom attachment's JSON back into the attachment. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
