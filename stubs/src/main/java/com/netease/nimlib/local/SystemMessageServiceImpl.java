/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the system message service.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** System messages of the account the calls are made as, newest first. */
public final class SystemMessageServiceImpl implements SystemMessageService {
    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset,
                                                                          int limit) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        List<SystemMessage> found = new ArrayList<>();
        for (int i = me.systemMessages.size() - 1; i >= 0; i--) {
            SystemMessage message = me.systemMessages.get(i);
            if (types == null || types.contains(message.getType())) {
                found.add(message);
            }
        }
        int from = Math.min(Math.max(offset, 0), found.size());
        int to = (int) Math.min((long) from + Math.max(limit, 0), found.size());
        return Result.ok(new ArrayList<>(found.subList(from, to)));
    }

    @Override
    public void setSystemMessageRead(long messageId) {
        SystemMessage message = find(messageId);
        if (message != null) {
            message.setUnread(false);
        }
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        SystemMessage message = find(messageId);
        if (message != null) {
            message.setStatus(status);
        }
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return;
        }
        for (Iterator<SystemMessage> it = me.systemMessages.iterator(); it.hasNext(); ) {
            if (it.next().getMessageId() == messageId) {
                it.remove();
            }
        }
    }

    private static SystemMessage find(long messageId) {
        LocalImServer.Account me = LocalImServer.me();
        if (me != null) {
            for (SystemMessage message : me.systemMessages) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }
}
