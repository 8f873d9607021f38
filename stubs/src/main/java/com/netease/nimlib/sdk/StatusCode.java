/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.StatusCode
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** The client's online status. */
public enum StatusCode {
    UNLOGIN,
    LOGINED,
    /** Another login of the same account took over. */
    KICKOUT
}
