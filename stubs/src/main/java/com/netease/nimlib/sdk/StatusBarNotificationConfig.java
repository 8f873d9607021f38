/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.StatusBarNotificationConfig
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** How the status bar shows new messages; the device's part, nothing reads it here. */
public class StatusBarNotificationConfig {
}
