/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.auth.AuthServiceObserver
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/** Changes of this client's online status. */
public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
