/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.model.CustomMessageConfig
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** What the cloud does with a message; all on unless turned off. */
public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enablePush = true;
    /** Off: the message doesn't raise the receiver's unread count. */
    public boolean enableUnreadCount = true;
}
