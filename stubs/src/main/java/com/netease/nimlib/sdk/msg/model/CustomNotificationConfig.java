/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.model.CustomNotificationConfig
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.model;

/** What the cloud does with a custom notification; all on unless turned off. */
public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
