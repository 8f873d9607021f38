/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.MsgServiceObserve
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Events of messages for the logged-in account; observers are called on the main thread. */
public interface MsgServiceObserve {
    /** Messages that other accounts sent to this one. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Messages of this account whose status or file transfer changed. */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    /** Messages that their sender took back. */
    void observeRevokeMessage(Observer<IMMessage> observer, boolean register);

    /** Recent conversations that changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);
}
