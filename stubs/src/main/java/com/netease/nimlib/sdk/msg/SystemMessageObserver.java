/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.SystemMessageObserver
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/** System messages that reach the logged-in account. */
public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);
}
