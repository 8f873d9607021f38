/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.friend.FriendServiceObserve
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

/** Changes of the logged-in account's friends. */
public interface FriendServiceObserve {
    void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register);
}
