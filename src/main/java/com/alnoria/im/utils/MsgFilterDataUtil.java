/*
 * Keeps a per-session count of filtered messages in MMKV, keyed directly by session id. Each
 * saveFilterMsg call adds one; MsgLoadUtil reads the count to decide whether to prefetch history
 * and resets it to 0 when opening the chat.
 */
package com.alnoria.im.utils;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.MMKVUtil;

public class MsgFilterDataUtil {

    /**
     * 保存过滤的消息
     * @param imMessage
     */
    public static void saveFilterMsg(IMMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        String sessionId = imMessage.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        saveFilterMsg(sessionId, "");
    }

    public static void saveFilterMsg(String sessionId, String str) {
        int oldCount = getFilterMsgCount(sessionId);
        MMKVUtil.saveInt(sessionId, ++oldCount);
    }


    public static void clearFilterMsg(String sessionId) {
        MMKVUtil.saveInt(sessionId, 0);
    }


    public static int getFilterMsgCount(String sessionId) {
        int oldCount = MMKVUtil.getInt(sessionId);
        return oldCount;
    }
}
