package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What a chat screen does for its parts.
 */
public interface ModuleProxy {
    /** Sends message in the chat and shows it in the list: false when it can't be sent. */
    boolean sendMessage(IMMessage message);
}
