/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.SystemMessageService
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

/** System messages of the logged-in account, newest first. */
public interface SystemMessageService {
    InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset,
                                                                   int limit);

    void setSystemMessageRead(long messageId);

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);

    void deleteSystemMessage(long messageId);
}
